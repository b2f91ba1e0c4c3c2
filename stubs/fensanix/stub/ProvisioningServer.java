// Stand-in for the provisioning server: the server's side of the four-pass FENSANIX enrolment over HTTPS on localhost.
package fensanix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import fensanix.*;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers KeyProvClientHello with KeyProvServerHello and KeyProvClientNonce with KeyProvServerFinished,
 * building and parsing every document with the fensanix element classes and every key with KeyDerivation.
 */
public class ProvisioningServer {
  /** PBKDF2 iterations announced for K. */
  static final int ITERATIONS = 2000;

  private final String userId;
  private final String password;
  private final String activationCode;
  private final int passwordType;
  private final String profileName;
  private final int sequenceNumber;
  private int counter = 0;

  private final SecureRandom random = new SecureRandom();
  private final Hashtable sessions = new Hashtable();
  private HttpsServer server;

  private byte[] issuedKey;
  private long issuedCounter = -1;
  private String issuedProfileName;

  /** Server state of one enrolment, from the server hello to the server finished. */
  static final class Session {
    String id;
    String keyType;
    String macUri;
    byte[] k;
    byte[] rs;
    AlgorithmSpec cipher;
    Vector echo;
    Vector transcript = new Vector();
  }

  /**
   * @param activationCode the ac= of the enrolment URL; K is derived from it ("" for none)
   * @param password the password (or one-time code) the user types; the MAC of the client nonce is checked with it
   */
  public ProvisioningServer(String userId, String password, String activationCode, int passwordType,
      String profileName, int sequenceNumber) {
    this.userId = userId;
    this.password = password;
    this.activationCode = activationCode == null ? "" : activationCode;
    this.passwordType = passwordType;
    this.profileName = profileName;
    this.sequenceNumber = sequenceNumber;
  }

  /** Counter sent in the key package (default 0). */
  public void setCounter(int counter) {
    this.counter = counter;
  }

  // ---------------------------------------------------------------- HTTPS

  /** Starts serving POST /fensanix/post on 127.0.0.1; port 0 picks a free port (see getPort). */
  public synchronized void start(int port, SSLContext ssl) throws IOException {
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/fensanix/post", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        serve(exchange);
      }
    });
    server.start();
  }

  /** Starts with the key and certificate of a PKCS12 key store. */
  public void start(int port, String keyStore, String storePassword) throws IOException, GeneralSecurityException {
    start(port, sslContext(keyStore, storePassword));
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  public synchronized int getPort() {
    return server.getAddress().getPort();
  }

  /** The URL to type into the MIDlet. */
  public String getEnrolmentUrl() {
    String url = "https://localhost:" + getPort() + "/enrol?u=" + encode(userId);
    return activationCode.length() == 0 ? url : url + ";ac=" + encode(activationCode);
  }

  public static SSLContext sslContext(String keyStore, String storePassword)
      throws IOException, GeneralSecurityException {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    InputStream in = new FileInputStream(keyStore);
    try {
      ks.load(in, storePassword.toCharArray());
    } finally {
      in.close();
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, storePassword.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    return ssl;
  }

  private void serve(HttpExchange exchange) throws IOException {
    try {
      if (!"POST".equals(exchange.getRequestMethod())) {
        reply(exchange, 405, "POST only");
        return;
      }
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0) {
        body.write(buf, 0, n);
      }
      String answer;
      try {
        answer = handle(new String(body.toByteArray(), "UTF-8"));
      } catch (RuntimeException e) {
        System.err.println("stand-in: bad request: " + e);
        reply(exchange, 400, "bad request: " + e.getMessage());
        return;
      } catch (CryptoException e) {
        System.err.println("stand-in: " + e.getCode().getName() + ": " + e.getMessage());
        reply(exchange, 500, e.getMessage());
        return;
      }
      reply(exchange, 200, answer);
    } finally {
      exchange.close();
    }
  }

  /** Answers with a Content-Length and the whole body in one write (HttpsTransport reads it that way). */
  private static void reply(HttpExchange exchange, int code, String text) throws IOException {
    byte[] bytes = text.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", code == 200 ? "text/xml" : "text/plain");
    exchange.sendResponseHeaders(code, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  // ---------------------------------------------------------------- protocol

  /** Answers one client document (usable without HTTPS, e.g. by a test's own TokenProvider). */
  public synchronized String handle(String xml) throws CryptoException {
    FensanixElement doc = FensanixElement.parse(xml);
    if (doc instanceof KeyProvClientHello) {
      return clientHello((KeyProvClientHello) doc, xml);
    }
    if (doc instanceof ClientFinished) {
      return clientNonce((ClientFinished) doc, xml);
    }
    throw new IllegalArgumentException("not a client request: " + doc.getClass().getName());
  }

  private String clientHello(KeyProvClientHello hello, String xml) throws CryptoException {
    Session s = new Session();
    s.id = hex(randomBytes(8));
    s.echo = clientSessionExtensions(hello.getExtensions());
    s.keyType = pick(hello.getSupportedKeyTypes().getAlgorithms(), new String[] {AlgorithmFactory.DEFAULT.getName()});
    String encryption = pick(hello.getSupportedEncryptionAlgorithms().getAlgorithms(), new String[] {
        "http://www.w3.org/2001/04/xmlenc#aes128-cbc", "http://www.w3.org/2001/04/xmlenc#aes192-cbc",
        "http://www.w3.org/2001/04/xmlenc#aes256-cbc"});
    s.macUri = pick(hello.getSupportedMacAlgorithms().getAlgorithms(), new String[] {
        DigestType.PRF_SHA256.getUri(), DigestType.PRF_AES128.getUri()});
    String format = pick(hello.getSupportedKeyPackages().getFormats(), new String[] {
        TransportFactory.PSKC_CONTAINER.getUrn()});

    ErrorCode status = ErrorCode.CONTINUE;
    if (!"1.0".equalsIgnoreCase(hello.getVersion())) {
      status = ErrorCode.UNSUPPORTED_VERSION;
    } else if (s.keyType == null) {
      status = ErrorCode.NO_SUPPORTED_KEY_TYPES;
    } else if (encryption == null) {
      status = ErrorCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS;
    } else if (s.macUri == null) {
      status = ErrorCode.NO_SUPPORTED_MAC_ALGORITHMS;
    } else if (format == null) {
      status = ErrorCode.NO_SUPPORTED_KEY_PACKAGES;
    }

    KeyProvServerHello answer = new KeyProvServerHello();
    answer.setVersion("1.0");
    answer.setStatus(status);
    answer.setSessionId(s.id);
    if (status == ErrorCode.CONTINUE) {
      // K = PBKDF2-HMAC-SHA1(activation code, salt, iterations), as the client derives it
      s.cipher = AlgorithmSpec.fromUri(encryption);
      byte[] salt = randomBytes(16);
      s.k = KeyDerivation.deriveKeyPbkdf2(MacAlgorithm.HMAC_SHA1, s.cipher, activationCode, salt, ITERATIONS,
          s.cipher.getKeySize());
      s.rs = randomBytes(16);

      answer.getKeyType().setValue(s.keyType);
      answer.getEncryptionAlgorithm().setValue(encryption);
      answer.getMacAlgorithm().setValue(s.macUri);
      answer.getKeyPackageFormat().setValue(format);
      KeyDerivationElement derivation = answer.getKeyInfo().getKeyDerivationMethods()[0];
      derivation.setAlgorithm(encryption);
      Pbkdf2Params params = derivation.getParams();
      params.getSalt().getSpecified().setValue(salt);
      params.getIterationCount().setValue(ITERATIONS);
      params.getKeyLength().setValue(s.cipher.getKeySize());
      params.getPrf().setAlgorithm(MacAlgorithm.HMAC_SHA1.getUri());
      answer.getPayload().getNonce().setValue(s.rs);
    }
    addAll(answer.getExtensions(), s.echo);
    PasswordType type = new PasswordType("Extension");
    type.setText(Integer.toString(passwordType));
    type.getPasswordType(); // the getter marks it modified, so it is rendered
    answer.getExtensions().addExtension(type);

    String reply = answer.toXml();
    if (status == ErrorCode.CONTINUE) {
      s.transcript.addElement(xml);
      s.transcript.addElement(reply);
      sessions.put(s.id, s);
    }
    System.out.println("stand-in: client hello -> " + status.getName() + " (session " + s.id + ")");
    return reply;
  }

  private String clientNonce(ClientFinished nonce, String xml) throws CryptoException {
    Session s = (Session) sessions.remove(nonce.getSessionId());
    ServerFinished answer = new ServerFinished();
    answer.setVersion("1.0");
    answer.setSessionId(nonce.getSessionId());
    ErrorCode status;
    if (s == null) {
      status = ErrorCode.ABORT;
      addAll(answer.getExtensions(), clientSessionExtensions(nonce.getExtensions()));
    } else {
      addAll(answer.getExtensions(), s.echo);
      status = authenticate(s, nonce);
    }
    byte[] rc = null;
    if (status == ErrorCode.SUCCESS) {
      rc = decryptNonce(s, nonce.getEncryptedNonce().getValue());
      if (rc == null) {
        status = ErrorCode.ABORT;
      }
    }
    answer.setStatus(status);
    if (status == ErrorCode.SUCCESS) {
      s.transcript.addElement(xml);
      KeyDerivation keys = KeyDerivation.deriveProvisionKeys(s.macUri, AlgorithmFactory.DEFAULT.getKeySize(), s.k,
          s.rs, rc);

      KeyContainer container = answer.getKeyPackage().getKeyContainer();
      container.setVersion("1.0");
      container.setId("KC-" + s.id);
      KeyElement key = container.getFirstKeyPackage().getKey();
      key.setAlgorithm(s.keyType);
      key.applyAttribute(new HashCodec("Id", "K-" + s.id));
      key.getFirstIssuer().setValue("FENSANIX stand-in");
      EncodingLengthElement format = key.getFirstAlgorithmParameters().getResponseFormat();
      format.setEncoding(EncodingType.DECIMAL);
      format.setLength(6);
      key.getFirstData().getValueHolder().getPlainValue().setValue(counter);
      key.getFirstPolicy().getKeyUsage().setValue("OTP");

      answer.getMac().setMacAlgorithm(s.macUri);
      answer.getMac().setMacValue(KeyDerivation.computeMac1(s.macUri, keys.firstPart, s.transcript));
      if (profileName != null) {
        ProfileNameExtension profile = new ProfileNameExtension("Extension");
        profile.setProfileName(profileName);
        profile.setSequenceNumber(sequenceNumber);
        answer.getExtensions().addExtension(profile);
      }
      issuedKey = keys.secondPart;
      issuedCounter = counter;
      issuedProfileName = profileName;
      System.out.println("stand-in: issued HOTP key " + hex(issuedKey) + " counter " + counter + " to " + userId
          + " (profile " + profileName + ", sequence " + sequenceNumber + ")");
    }
    System.out.println("stand-in: client nonce -> " + status.getName());
    return answer.toXml();
  }

  /** Checks the client's MAC against the configured user id and password with the library's own check. */
  private ErrorCode authenticate(Session s, ClientFinished nonce) {
    UserCredentials user = new UserCredentials();
    user.setUserId(userId);
    user.setPassword(password);
    Secret secret = new Secret(s.id);
    secret.setUser(user);
    secret.setMacAlgorithm(new MacAlgorithmEntry(s.macUri));
    secret.setRawKey(s.k);
    try {
      return XmlMacProcessor.verifyAuthentication(secret, nonce.getAuthenticationData())
          ? ErrorCode.SUCCESS : ErrorCode.AUTHENTICATION_DATA_INVALID;
    } catch (CryptoException e) {
      return e.getCode();
    }
  }

  /** R_C = decryption with K of IV || ciphertext (the client's SymmetricCipher layout); null if it fails. */
  private static byte[] decryptNonce(Session s, byte[] data) {
    try {
      int iv = s.cipher.getIvLength();
      Cipher cipher = s.cipher.createCipher();
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.k, s.cipher.getJavaAlgorithm()),
          new IvParameterSpec(data, 0, iv));
      return cipher.doFinal(data, iv, data.length - iv);
    } catch (GeneralSecurityException e) {
      return null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The client's ClientSession extensions, echoed in every answer (the client finds its session by them). */
  private static Vector clientSessionExtensions(ExtensionList list) {
    Vector found = new Vector();
    TypedExtension[] all = list.getExtensions();
    for (int i = 0; i < all.length; i++) {
      if (all[i].isModified() && all[i] instanceof Extension
          && new String(((Extension) all[i]).getKeyParam().getData()).startsWith("ClientSession:")) {
        found.addElement(all[i]);
      }
    }
    return found;
  }

  private static void addAll(ExtensionList list, Vector extensions) {
    for (int i = 0; i < extensions.size(); i++) {
      list.addExtension((TypedExtension) extensions.elementAt(i));
    }
  }

  /** The first offered value that the server supports, or null. */
  private static String pick(TextElement[] offered, String[] supported) {
    for (int i = 0; i < offered.length; i++) {
      String value = offered[i].getValue();
      for (int j = 0; value != null && j < supported.length; j++) {
        if (supported[j].equalsIgnoreCase(value.trim())) {
          return supported[j];
        }
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- results for tests

  public synchronized byte[] getIssuedKey() {
    return issuedKey == null ? null : (byte[]) issuedKey.clone();
  }

  public synchronized long getIssuedCounter() {
    return issuedCounter;
  }

  public synchronized String getIssuedProfileName() {
    return issuedProfileName;
  }

  // ---------------------------------------------------------------- helpers

  private byte[] randomBytes(int n) {
    byte[] b = new byte[n];
    random.nextBytes(b);
    return b;
  }

  static String hex(byte[] b) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
    }
    return sb.toString();
  }

  /** Percent-encodes all but unreserved characters (ServerUrl decodes u= and ac=). */
  static String encode(String s) {
    StringBuffer sb = new StringBuffer();
    byte[] b;
    try {
      b = s.getBytes("UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
    for (int i = 0; i < b.length; i++) {
      char c = (char) (b[i] & 255);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
        sb.append(c);
      } else {
        sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
            .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
      }
    }
    return sb.toString();
  }

  /**
   * java fensanix.stub.ProvisioningServer --keystore stub-server.p12 [--storepass changeit] [--port 8443]
   *   [--user alice] [--password PW] [--ac CODE] [--password-type 0] [--profile NAME] [--sequence 1] [--counter 0]
   */
  public static void main(String[] args) throws Exception {
    Hashtable opt = new Hashtable();
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (!args[i].startsWith("--")) {
        throw new IllegalArgumentException("expected --option value, got " + args[i]);
      }
      opt.put(args[i].substring(2), args[i + 1]);
    }
    if (args.length % 2 != 0 || opt.get("keystore") == null) {
      System.err.println("usage: ProvisioningServer --keystore <server.p12> [--storepass changeit] [--port 8443]"
          + " [--user alice] [--password <pw>] [--ac <activation code>] [--password-type 0]"
          + " [--profile <name>] [--sequence 1] [--counter 0]");
      System.exit(2);
    }
    String ac = option(opt, "ac", "act-1234");
    ProvisioningServer stub = new ProvisioningServer(option(opt, "user", "alice"), option(opt, "password", ac), ac,
        Integer.parseInt(option(opt, "password-type", "0")), option(opt, "profile", "Stand-in profile"),
        Integer.parseInt(option(opt, "sequence", "1")));
    stub.setCounter(Integer.parseInt(option(opt, "counter", "0")));
    stub.start(Integer.parseInt(option(opt, "port", "8443")), (String) opt.get("keystore"),
        option(opt, "storepass", "changeit"));
    System.out.println("stand-in provisioning server on https://localhost:" + stub.getPort() + "/fensanix/post");
    System.out.println("enrolment URL: " + stub.getEnrolmentUrl());
  }

  private static String option(Hashtable opt, String name, String fallback) {
    String value = (String) opt.get(name);
    return value == null ? fallback : value;
  }
}
