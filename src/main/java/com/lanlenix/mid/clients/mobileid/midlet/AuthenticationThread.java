/*
 * Runs the profile fetch for a new account on its own thread, then stores and shows the account.
 * The credentials go to the midlet's responder before client.fetchProfile. A nonzero result resets
 * the input step to 1, shows the URL form and reports that code. On success the edited account is
 * filled from the responder, inserted first in the account store and set on the main canvas. Any
 * throwable reports error code 11.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

public final class AuthenticationThread extends Thread {
	private final MobileID midlet;

	private String userId;

	private String credential;

	public AuthenticationThread(MobileID midlet, String userId, String credential) {
		this.midlet = midlet;
		this.userId = userId;
		this.credential = credential;
	}

	public final void run() {
		try {
			this.midlet.responder.setName(this.userId);
			this.midlet.responder.setPassword(this.credential);
			int errCode = this.midlet.client.fetchProfile(this.userId, this.credential);
			if (errCode != 0) {
				MobileID.setInputStep(this.midlet, 1);
				MobileID.showUrlFormWith(this.midlet, null);
				MobileID.showErrorForCode(this.midlet, errCode);
				return;
			}

			// Falls back to the URL text when the fetched profile carries no name.
			String accountName = this.midlet.responder.getName() != null ? this.midlet.responder.getName() : MobileID.getUrlText(this.midlet);
			// Any nonzero sequence maps to mode 1, so this path yields only mode 0 or 1.
			int mode = this.midlet.responder.getSequence() == 0 ? 0 : 1;
			// create Account
			MobileID.getEditedAccount(this.midlet).setSeed(this.midlet.responder.getSeed());
			MobileID.getEditedAccount(this.midlet).setMode(mode);
			// The name is made unique against accounts already in the store.
			MobileID.getEditedAccount(this.midlet).setUserId(MobileID.uniqueAccountName(MobileID.getAccountStore(this.midlet), accountName));
			MobileID.getEditedAccount(this.midlet).setCounter(this.midlet.responder.getCounter());
			MobileID.getAccountStore(this.midlet).insertFirst(MobileID.getEditedAccount(this.midlet));
			MobileID.getMainCanvas(this.midlet).setAccount(MobileID.getEditedAccount(this.midlet));
			MobileID.setInputStep(this.midlet, 1);
			MobileID.clearUriField(this.midlet, null);
			MobileID.showDisplayable(this.midlet, MobileID.getMainCanvas(this.midlet));
		} catch (Throwable e) {
			MobileID.showErrorForCode(this.midlet, 11);
			return;
		}
	}

}
