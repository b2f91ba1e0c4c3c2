package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.TokenProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;

/**
 * abstracts the HTTPS-client
 *
 */
public final class HttpsTransport implements TokenProvider {

  private OutputStream os = null;
  private InputStream is = null;

  private static HttpsConnection open(String url) {
    try {
      return (HttpsConnection) Connector.open(url);
    } catch (IOException e) {
      return null;
    } catch (ClassCastException e) {
      return null;
    }
  }

  public final int fetchToken(String url, String content,
      StringBuffer responseBody) {
    HttpsConnection hc;
    if (responseBody == null || content == null
        || (hc = open(url)) == null) {
      return 4;
    }
    byte[] body = null;
    int opResult = 0;
    try {
      hc.setRequestProperty("User-Agent", System
          .getProperty("microedition.profiles"));
      hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      hc.setRequestProperty("Content-Length", Integer.toString(content.getBytes().length));
      hc.setRequestMethod(HttpConnection.POST);
      os = hc.openOutputStream();
      os.write(content.getBytes());
      os.close();
      os = null;
      is = hc.openInputStream();
      int read, pos = 0;
      if (hc.getLength() != -1) {
        body = new byte[(int) hc.getLength()];
      } else {
        body = new byte[8000];
      }
      pos += is.read(body);
      while ((read = is.available()) != 0
          && body.length >= pos + read) {
        pos += is.read(body, pos, read);
      }
      is.close();
      is = null;
      hc.close();
    } catch (IOException e) {
      opResult = 5;
    }
    if (os != null) {
      try {
        os.close();
      } catch (IOException e) {
      }
      os = null;
    }
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
      }
      is = null;
    }
    if (opResult == 0) {
      responseBody.append(new String(body));
    }
    return opResult;
  }
}
