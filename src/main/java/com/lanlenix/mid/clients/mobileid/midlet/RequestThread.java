/*
 * Imports a key package on its own thread and then updates the MobileID screens. A nonzero result
 * shows that error code and any Throwable shows code 11. On success it sets the mode, moves to
 * input step 2 and shows the URL form.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

/**
 * Separate thread for the request, also catches all errors
 * thrown by the client
 *
 */
public final class RequestThread extends Thread {

  private final MobileID mobileId;
  private String url;

  public RequestThread(MobileID mid, String url) {
    mobileId = mid;
    this.url = url;
  }

  public final void run() {
    try {
      int result;
      if ((result = mobileId.client.importKeyPackage(mobileId.responder,
          mobileId.transport, url, null)) != 0) {
        MobileID.showErrorForCode(mobileId, result);
        return;
      }
      // Type 0 passes true to setOtpMode; 1 and any other value pass false.
      switch (mobileId.responder.getPasswordType()) {
        case 0:
          MobileID.setOtpMode(mobileId, true);
          break;
        case 1:
          MobileID.setOtpMode(mobileId, false);
          break;
        default:
          MobileID.setOtpMode(mobileId, false);
      }
      MobileID.setInputStep(mobileId, 2);
      MobileID.showUrlFormWith(mobileId, url);
    } catch (Throwable e) {
      MobileID.showErrorForCode(mobileId, 11);
    }
  }
}
