package com.lanlenix.mid.clients.mobileid.midlet;

import javax.microedition.lcdui.TextField;

/**
 * Runs registration off the UI thread, then saves the new account and shows the OTP screen.
 */
public final class AuthenticationThread extends Thread {
	private final MobileID midlet;

	private String userId;

	private String pin;

	public AuthenticationThread(MobileID midlet, String userId, String pin) {
		this.midlet = midlet;
		this.userId = userId;
		this.pin = pin;
	}

	public final void run() {
		try {
			this.midlet.responder.setUserId(this.userId);
			this.midlet.responder.setPin(this.pin);
			int errCode = this.midlet.client.authenticate(this.userId, this.pin);
			// On a non-zero error code the screen returns to state 1 with the input cleared before
			// the error is shown.
			if (errCode != 0) {
				MobileID.setState(this.midlet, 1);
				MobileID.setInputText(this.midlet, (String) null);
				MobileID.showError(this.midlet, errCode);
				return;
			}

			String userId = this.midlet.responder.getUserId() != null ? this.midlet.responder.getUserId() : MobileID.getDefaultUserId(this.midlet);
			// Any responder mode other than 0 is stored as mode 1.
			int mode = this.midlet.responder.getMode() == 0 ? 0 : 1;
			// create Account
			MobileID.getAccount(this.midlet).setSeed(this.midlet.responder.getSeed());
			MobileID.getAccount(this.midlet).setMode(mode);
			// The user id is made unique against the stored accounts before the record is added.
			MobileID.getAccount(this.midlet).setUserId(MobileID.uniqueUserId(MobileID.getSeedStore(this.midlet), userId));
			MobileID.getAccount(this.midlet).setCounter(this.midlet.responder.getCounter());
			MobileID.getSeedStore(this.midlet).addRecord(MobileID.getAccount(this.midlet));
			MobileID.getOtpCanvas(this.midlet).setAccount(MobileID.getAccount(this.midlet));
			MobileID.setState(this.midlet, 1);
			MobileID.setInputField(this.midlet, (TextField) null);
			MobileID.showScreen(this.midlet, MobileID.getOtpCanvas(this.midlet));
		} catch (Throwable e) {
			// Every unexpected failure shows error code 11.
			MobileID.showError(this.midlet, 11);
			return;
		}
	}

}
