/*
 * Handles the answer to the delete-all-data prompt. The yes command deletes the record store named
 * "Seed" and shows a confirmation form whose OK command goes to a RestartListener. Any other
 * command closes the midlet.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

final class DataResetListener implements CommandListener {
	private final MobileID midlet;

	DataResetListener(MobileID midlet) {
		this.midlet = midlet;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == MobileID.getYesCommand(this.midlet)) {
			try {
				// remove all accounts
				RecordStore.deleteRecordStore("Seed");
				Form msg = new Form(LocaleStrings.getInstance().getString("Error"));
				msg.append(LocaleStrings.getInstance().getString("DataDeleted"));
				msg.addCommand(MobileID.getOkCommand(this.midlet));
				msg.setCommandListener(new RestartListener(this));
				MobileID.showDisplayable(this.midlet, msg);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure such as a missing or still-open store is shown as text instead of the
				// confirmation.
				MobileID.showErrorText(this.midlet, e.toString());
			}
		} else {
			this.midlet.destroyApp(true);
		}
	}

	/**
	 * Lets RestartListener reach the midlet through the listener it was given.
	 */
	static MobileID getMidlet(DataResetListener listener) {
		return listener.midlet;
	}
}
