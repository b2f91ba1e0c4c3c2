package com.lanlenix.mid.clients.mobileid.midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fensanix.HashCodec;
import fensanix.stub.ProvisioningServer;

/** Enrolment from a URL against the stand-in server, over HTTPS on localhost, in MicroEmulator. */
public class EnrolmentTest {

  private static SSLContext serverSsl;
  private static SSLSocketFactory savedFactory;
  private ProvisioningServer server;
  private MidletDriver d;

  /** A self-signed key store made with the JDK's keytool; this JVM's HTTPS clients trust its certificate. */
  @BeforeClass
  public static void makeKeyStore() throws Exception {
    File dir = Files.createTempDirectory("enrol").toFile();
    File store = new File(dir, "server.p12");
    // deleteOnExit removes in reverse registration order, so the store goes first and the
    // directory is then empty.
    dir.deleteOnExit();
    store.deleteOnExit();
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
        "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2",
        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
        .inheritIO().start();
    // Nothing else in the class can run without the key store.
    assertEquals("keytool exit code", 0, p.waitFor());
    serverSsl = ProvisioningServer.sslContext(store.getPath(), "changeit");
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      ks.load(in, "changeit".toCharArray());
    }
    // The trust store is the same key store, so clients trust exactly this self-signed
    // certificate.
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(ks);
    SSLContext trusting = SSLContext.getInstance("TLS");
    trusting.init(null, tmf.getTrustManagers(), null);
    // MicroEmulator's https Connection is a plain HttpsURLConnection, so the default factory applies.
    savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
  }

  @AfterClass
  public static void restoreTrust() {
    // The default factory is JVM-wide, so later test classes would otherwise keep trusting only
    // this certificate.
    HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
  }

  @After
  public void stop() {
    // The driver must be closed before the next test, or MidletDriver.start throws because one is
    // still active.
    if (d != null) {
      d.close();
    }
    if (server != null) {
      server.stop();
    }
  }

  private ProvisioningServer serve(String password, String activationCode, int passwordType, int sequence)
      throws Exception {
    server = new ProvisioningServer("alice", password, activationCode, passwordType, "Alice at stand-in", sequence);
    // Port 0 picks a free port; getEnrolmentUrl carries the real one.
    server.start(0, serverSsl);
    return server;
  }

  /** Starts MobileID with an empty store (first run: the URL form). */
  private void start() {
    // No JAD and a memory store, so every test starts from an empty store.
    d = MidletDriver.start(MobileID.class.getName(), null, false);
  }

  private void enterUrl(String url) {
    d.waitForField("URL");
    d.setField("URL", url);
    d.fireCommand("Next");
  }

  /**
   * Fires Next and returns the text of the Alert a MIDlet thread then shows. MicroEmulator applies a setCurrent(form)
   * made just before setCurrent(alert, form) after the alert, hiding it at random, so the event thread is held
   * (queued behind the command's own screen change) until the alert is up.
   */
  private String nextThenAlert() {
    d.fireCommand("Next");
    String[] text = new String[1];
    // Waiting on the event thread keeps the form's queued setCurrent from running before the alert
    // is read. 8000 ms stays under the driver's 10000 ms wait, so a missing alert fails as "no
    // alert", not as a blocked thread.
    d.onEventThread(() -> {
      assertTrue("no alert", d.waitUntil(() -> d.display().getCurrent() instanceof Alert, 8000));
      text[0] = ((Alert) d.display().getCurrent()).getString();
    });
    return text[0];
  }

  private Vector<?> records() {
    // Read by reflection because MidletDriver loads MIDlet classes in MicroEmulator's class
    // loader.
    return (Vector<?>) MidletDriver.field(d.midletField("accountStore"), "records");
  }

  private Object account(String field) {
    return MidletDriver.field(records().get(0), field);
  }

  private void assertOtp(String keys, String expected) {
    d.pressKeys(keys);
    Object canvas = d.midletField("mainCanvas");
    assertTrue("otp " + MidletDriver.field(canvas, "otp") + ", want " + expected,
        d.waitUntil(() -> expected.equals(MidletDriver.field(canvas, "otp")), MidletDriver.TIMEOUT));
  }

  /** Password (PasswordType 1), SequenceNumber 1: a synchronized account with the server's seed, counter and name. */
  @Test
  public void enrolsWithPassword() throws Exception {
    serve("s3cret", "", 1, 1).setCounter(5);
    start();
    enterUrl(server.getEnrolmentUrl());
    d.waitForField("Password");
    assertEquals("alice", d.getField("User name"));
    d.setField("Password", "s3cret");
    d.fireCommand("Next");
    d.waitFor(Canvas.class);

    byte[] key = server.getIssuedKey();
    assertEquals(20, key.length);
    assertEquals(1, records().size());
    assertArrayEquals(key, (byte[]) account("seed"));
    assertEquals(5L, account("counter"));
    assertEquals("Alice at stand-in", account("userId"));
    assertEquals(1, account("mode"));
    // The counter 5 set on the server reaches computeToken as the 8-digit "00000005".
    assertOtp("123456", HashCodec.computeToken(key, "123456", "00000005"));
  }

  /**
   * One-time password (PasswordType 0) taken from the URL's ac=, so the form submits itself; SequenceNumber 0 gives
   * a challenge account.
   */
  @Test
  public void enrolsWithOneTimePasswordFromUrl() throws Exception {
    serve("778899", "778899", 0, 0);
    start();
    enterUrl(server.getEnrolmentUrl());
    d.waitFor(Canvas.class);

    byte[] key = server.getIssuedKey();
    assertArrayEquals(key, (byte[]) account("seed"));
    assertEquals(0L, account("counter"));
    assertEquals(0, account("mode"));
    // The 14 keys split as "654321" then "12345678", the two values computeToken is given.
    assertOtp("65432112345678", HashCodec.computeToken(key, "654321", "12345678"));
  }

  /** A reply without a length, in two pieces and longer than 8000 bytes, is read whole. */
  @Test
  public void transportReadsAReplyInPiecesToItsEnd() throws Exception {
    start();
    // 7 + 9000 = 9007 bytes, more than 8000.
    String first = "<reply>", second = "x".repeat(9000);
    HttpsServer chunked = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
    chunked.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
    chunked.createContext("/", exchange -> {
      exchange.getRequestBody().readAllBytes();
      // Length 0 makes HttpServer send the body chunked, with no Content-Length.
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(first.getBytes());
        // Flushing and pausing 300 ms makes the client receive the reply as two separate pieces.
        out.flush();
        Thread.sleep(300);
        out.write(second.getBytes());
      } catch (InterruptedException e) {
        throw new IOException(e);
      }
    });
    chunked.start();
    try {
      StringBuffer reply = new StringBuffer();
      // 0 is fetchToken's success code.
      assertEquals(0, new HttpsTransport().fetchToken(
          "https://localhost:" + chunked.getAddress().getPort() + "/", "x", reply));
      assertEquals(first + second, reply.toString());
    } finally {
      chunked.stop(0);
    }
  }

  /** Empty URL, a server that is not running, an empty user name and a wrong password each show their alert. */
  @Test
  public void showsAlertsAndStoresNothingOnErrors() throws Exception {
    String deadUrl = serve("x", "", 1, 1).getEnrolmentUrl();
    // deadUrl now points at a stopped server.
    server.stop();
    serve("s3cret", "", 1, 1);
    start();
    // Blank input counts as an empty URL.
    enterUrl("  ");
    assertEquals("Please enter the URL.", d.dismissAlert());
    d.waitForField("URL");
    d.setField("URL", deadUrl);
    // The reach failure comes from a MIDlet thread, so the race-free nextThenAlert is used.
    assertEquals("The server could not be reached. Please check the URL and try again.", nextThenAlert());
    d.dismissAlert();
    enterUrl(server.getEnrolmentUrl());
    d.waitForField("Password");
    d.setField("User name", "  ");
    d.setField("Password", "s3cret");
    d.fireCommand("Next");
    assertEquals("Please enter your user name.", d.dismissAlert());

    d.waitForField("Password");
    d.setField("User name", "alice");
    d.setField("Password", "wrong");
    assertEquals("Invalid user name or password.", nextThenAlert());
    // After a wrong password the flow returns to the URL form with nothing stored and no key
    // issued.
    d.waitForField("URL");
    assertEquals(0, records().size());
    assertNull(server.getIssuedKey());
  }
}
