/*
 * Closes the midlet on every command by calling destroyApp(true), whatever the command or screen.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ExitCommandListener implements CommandListener {
	private final MobileID midlet;

	ExitCommandListener(MobileID midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command command, Displayable displayable) {
		this.midlet.destroyApp(true);
	}
}
