/*
 * Sends form-encoded content by HTTPS POST and reads the whole reply as text into the caller's
 * buffer. The result code is 0 on success, 4 when an argument is null or no HTTPS connection
 * opens, and 5 when an I/O step fails. The stream fields let the cleanup after the try block close
 * whatever an exception left open.
 */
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

  /**
   * Both an open failure and a connection that is not an HttpsConnection yield null, which
   * fetchToken turns into code 4.
   */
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
    int pos = 0;
    int opResult = 0;
    try {
      hc.setRequestProperty("User-Agent", System
          .getProperty("microedition.profiles"));
      hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // The length counts bytes in the platform default encoding, the same bytes that are written
      // below.
      hc.setRequestProperty("Content-Length", Integer.toString(content.getBytes().length));
      hc.setRequestMethod(HttpConnection.POST);
      os = hc.openOutputStream();
      os.write(content.getBytes());
      os.close();
      os = null;
      is = hc.openInputStream();
      int read;
      // With a known length the buffer fits the reply exactly; otherwise it starts at 8000 bytes
      // and grows.
      if (hc.getLength() != -1) {
        body = new byte[(int) hc.getLength()];
      } else {
        body = new byte[8000];
      }
      // Reads to the end of the stream; a full buffer grows, as a reply may be longer than 8000.
      while ((read = is.read(body, pos, body.length - pos)) != -1) {
        pos += read;
        if (pos == body.length) {
          // Example: a full 8000-byte buffer becomes 16001 bytes, keeping the pos bytes already
          // read.
          byte[] larger = new byte[2 * pos + 1];
          System.arraycopy(body, 0, larger, 0, pos);
          body = larger;
        }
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
    // Text is appended only on success, so a failed call leaves responseBody unchanged.
    if (opResult == 0) {
      responseBody.append(new String(body, 0, pos));
    }
    return opResult;
  }
}
