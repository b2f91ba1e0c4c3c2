/*
 * Restarts the app: any command on the screen this listens to reruns startApp on the midlet held
 * by the given DataResetListener.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class RestartListener implements CommandListener {

	private final DataResetListener parent ;

	RestartListener ( final DataResetListener outer ) {

		parent = outer ;
	}

	public final void commandAction ( final Command command,
			final Displayable displayable ) {

		( DataResetListener.getMidlet ( parent ) ).startApp() ;
	}
}
