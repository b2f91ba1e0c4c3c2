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
      if ((result = mobileId.client.execute(mobileId.responder,
          mobileId.clientState, url, null)) != 0) {
        mobileId.showError(result);
        return;
      }
      switch (mobileId.responder.getStatus()) {
        case 0:
          mobileId.setSuccess(true);
          break;
        case 1:
          mobileId.setSuccess(false);
          break;
        default:
          mobileId.setSuccess(false);
      }
      mobileId.setState(2);
      mobileId.requestDone(url);
    } catch (Throwable e) {
      mobileId.showError(11);
    }
  }
}
