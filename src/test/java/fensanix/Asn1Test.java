/*
 * Checks the DER reader and writer. Certificates made once by the JDK's keytool feed two paths:
 * the server-hello step, which must put the certificate's subject public key into the session, and
 * a byte-for-byte re-encoding check. Hex snippets exercise length forms, object identifier arcs
 * and context tags. makeCertificates fills the PKCS12 store in the class rule's temporary folder
 * before any test runs, so rsa and ec are shared by every test. The helpers hex, read and
 * assertRoundTrip turn spaced hex into bytes, parse it with ASN1InputStream and compare the
 * re-encoded output as lowercase hex.
 */
package fensanix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DER layer that reads the public key out of a server's X.509 certificate. */
public class Asn1Test {
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set once by makeCertificates and only read afterwards.
   */
  private static Certificate rsa, ec;

  /** One RSA and one EC certificate made by the JDK's keytool. */
  @BeforeClass public static void makeCertificates() throws Exception {
    // Both aliases go into this one store: keytool creates the file on the first call and adds to
    // it on the second.
    File store = new File(tmp.getRoot(), "ks.p12");
    keytool(store, "rsa", "-keyalg", "RSA", "-keysize", "2048");
    keytool(store, "ec", "-keyalg", "EC", "-groupname", "secp256r1");
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // The password must match the -storepass given to keytool; reading certificates needs no key
    // password.
    try (FileInputStream in = new FileInputStream(store)) { ks.load(in, "changeit".toCharArray()); }
    rsa = ks.getCertificate("rsa");
    ec = ks.getCertificate("ec");
  }

  /**
   * alg must hold at least four strings (option, value, option, value); fewer throws
   * ArrayIndexOutOfBoundsException, and any beyond four are ignored.
   */
  private static void keytool(File store, String alias, String... alg) throws Exception {
    // Uses the keytool of the running JDK, so the result does not depend on the PATH.
    String[] cmd = {System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias,
        "-dname", "CN=Fensanix Test, O=Lanlenix, C=SE", "-validity", "30", "-keystore", store.getPath(),
        "-storetype", "PKCS12", "-storepass", "changeit", alg[0], alg[1], alg[2], alg[3]};
    // stderr is merged into stdout, so one read drains the process, and the combined text becomes
    // the failure message if keytool exits non-zero.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Reading all output before waitFor keeps the child from blocking on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
  }

  /** The client's server-hello step with the certificate in KeyInfo/X509Data (key transport). */
  private static Secret serverHello(byte[] certificate) throws CryptoException {
    // Every field the handler reads is filled with a fixed value, so only the certificate bytes
    // vary between calls.
    KeyProvServerHello m = new KeyProvServerHello();
    m.setVersion("1.0");
    m.setStatus(ErrorCode.CONTINUE);
    m.setSessionId("S-1");
    m.getKeyType().setValue(AlgorithmFactory.DEFAULT.getName());
    m.getEncryptionAlgorithm().setValue(AlgorithmSpec.DEFAULT.getName());
    m.getMacAlgorithm().setValue(DigestType.PRF_AES128.getUri());
    m.getKeyPackageFormat().setValue(TransportFactory.PSKC_CONTAINER.getUrn());
    m.getPayload().getNonce().setValue(new byte[16]);
    m.getKeyInfo().getX509Data()[0].getKeyInfo().setValue(certificate);
    // createResponse updates this session; callers inspect it afterwards for the protocol variant
    // and the raw key.
    Secret session = new Secret("C-1");
    assertNotNull(new KeyProvServerHelloMessage(m).createResponse(session, new SecurityProfile()));
    return session;
  }

  @Test public void serverCertificateGivesTheSessionItsPublicKey() throws Exception {
    Secret session = serverHello(rsa.getEncoded());
    // A certificate in the hello selects the key-transport variant.
    assertSame(TransportType.TRANSPORT, session.getProtocolVariant().getFirst().getDescriptor());
    byte[] spki = session.getRawKey();
    // The raw key must be exactly the SubjectPublicKeyInfo DER, which the next line confirms by
    // rebuilding an equal RSA key from it.
    assertArrayEquals(rsa.getPublicKey().getEncoded(), spki);
    assertEquals(rsa.getPublicKey(), KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki)));
    // 200 bytes is far less than a certificate holding a 2048-bit modulus, so decoding has to run
    // out of input.
    byte[] cut = Arrays.copyOf(rsa.getEncoded(), 200);
    try {
      serverHello(cut);
      fail("truncated certificate accepted");
    } catch (CryptoException e) {
      // A truncated certificate surfaces as a CryptoException with the ABORT code and a fixed
      // message prefix, not as an IOException.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to decode certificate: "));
      assertEquals(ErrorCode.ABORT, e.getCode());
    }
  }

  /** Every element of both certificates (explicit [0], [3], UTCTime, BIT STRING, names) is written back unchanged,
   * and the subject public key info is the JDK's. */
  @Test public void certificatesReencodeByteForByte() throws Exception {
    // RSA and EC keys have differently shaped algorithm parameters, so both certificates are
    // checked.
    for (Certificate c : new Certificate[] {rsa, ec}) {
      byte[] der = c.getEncoded();
      // Parses the whole certificate as one object; the cast below requires its outermost element
      // to be a sequence.
      Asn1Object read = new ASN1InputStream(new ByteArrayInputStream(der)).readObject();
      FensanixCertificate certificate = new FensanixCertificate((SequenceBase) read);
      // Equality with the JDK's bytes shows that no element was altered on the way through.
      assertArrayEquals(der, certificate.getEncoded());
      byte[] spki = certificate.getSubjectPublicKeyInfo().getEncoded();
      assertEquals(c.getPublicKey(),
          KeyFactory.getInstance(c.getPublicKey().getAlgorithm()).generatePublic(new X509EncodedKeySpec(spki)));
    }
  }

  /**
   * Spaces only aid reading and are stripped before parsing.
   */
  private static byte[] hex(String s) { return HexFormat.of().parseHex(s.replace(" ", "")); }

  private static Asn1Object read(String s) throws IOException {
    return new ASN1InputStream(new ByteArrayInputStream(hex(s))).readObject();
  }

  /**
   * The comparison is done in the lowercase hex that HexFormat.of() writes, so expected strings
   * must be lowercase.
   */
  private static void assertRoundTrip(String der) throws IOException {
    assertEquals(der.replace(" ", ""), HexFormat.of().formatHex(read(der).getEncoded()));
  }

  @Test public void lengthsOver127UseTheLongForm() throws IOException {
    byte[] c200 = new byte[200];
    c200[199] = 7;
    // 200 exceeds 127, so the length takes the 0x81 marker plus one byte; 300 takes 0x82 plus two
    // bytes; 127 still fits the short form.
    assertArrayEquals(hex("0481c8"), Arrays.copyOf(new OctetString(c200).getEncoded(), 3));
    assertArrayEquals(hex("0482012c"), Arrays.copyOf(new OctetString(new byte[300]).getEncoded(), 4));
    assertArrayEquals(hex("047f"), Arrays.copyOf(new OctetString(new byte[127]).getEncoded(), 2));
    // 203 bytes: the 3-byte header, then 200 content bytes whose last is 7, matching c200.
    byte[] in = new byte[203];
    System.arraycopy(hex("0481c8"), 0, in, 0, 3);
    in[202] = 7;
    assertArrayEquals(c200, ((OctetString) new ASN1InputStream(in, false).readObject()).getOctets());
    assertEquals(300, ((OctetString) read("0482012c" + "00".repeat(300))).getOctets().length);
    // Each input must be refused: a five-byte length field, the indefinite form 0x80, a two-byte
    // length cut after one byte, and a promise of 300 content bytes with only one present.
    for (String bad : new String[] {"048500000000010000", "0480", "048201", "0482012c00"}) {
      try {
        read(bad);
        fail(bad);
      } catch (IOException expected) {
      }
    }
  }

  @Test public void objectIdentifierArcs() throws IOException {
    String[][] known = {
        {"1.2.840.113549.1.1.1", "06092a864886f70d010101"}, // 1*40+2, 840 and 113549 in base 128
        {"2.5.4.3", "0603550403"},
        {"2.999.3", "0603883703"}, // first subidentifier 999+80 takes two bytes
        {"0.9.2342", "0603099226"},
        // 18 digits (still a long) and 2^64, both written through BigBase128Int
        {"1.2.123456789012345678.18446744073709551616", "06142a81dba6e9bab1c3e64e82808080808080808000"}};
    for (String[] k : known) {
      // Each pair is checked both ways: the dotted string encodes to the hex, and the hex reads
      // back to the dotted string.
      assertEquals(k[0], k[1], HexFormat.of().formatHex(new ObjectIdentifier(k[0]).getEncoded()));
      assertEquals(k[0], ((ObjectIdentifier) read(k[1])).getId());
    }
    // An empty arc, a trailing dot, a first arc above 2, a single arc and a non-digit must each
    // throw IllegalArgumentException.
    for (String bad : new String[] {"1..2", "1.2.", "3.1", "1", "1.2a"}) {
      try {
        new ObjectIdentifier(bad);
        fail(bad);
      } catch (IllegalArgumentException expected) {
      }
    }
  }

  @Test public void contextTagsExplicitImplicitAndHighNumbers() throws IOException {
    Asn1Integer five = new Asn1Integer(5);
    // Without the boolean the tag is explicit, so constructed 0xa0 wraps the whole INTEGER; with
    // false it is implicit, so 0x81 replaces the INTEGER's own tag.
    assertArrayEquals(hex("a003020105"), new TaggedElement(0, five).getEncoded());
    assertArrayEquals(hex("810105"), new TaggedElement(false, 1, five).getEncoded());
    ArrayBuilder v = new ArrayBuilder();
    v.add(five);
    // Implicit tagging of a SEQUENCE keeps the constructed bit, giving 0xa2 rather than 0x82.
    assertArrayEquals(hex("a203020105"), new TaggedElement(false, 2, new DerSequence(v)).getEncoded());
    // Tag numbers from 31 up use the high-tag form, with the low five bits all set and the number
    // following in base 128; 200 needs two bytes.
    assertArrayEquals(hex("bf1f03020105"), new TaggedElement(31, five).getEncoded());
    assertArrayEquals(hex("9f81480105"), new TaggedElement(false, 200, five).getEncoded());

    TaggedElement explicit = (TaggedElement) read("a003020105");
    assertEquals(0, explicit.getTagNo());
    // getInstance must unwrap both the explicit [0] wrapper and the implicit [1] form back to the
    // INTEGER.
    assertEquals(five, Asn1Integer.getInstance(explicit));
    assertEquals(five, Asn1Integer.getInstance(read("810105")));
    assertEquals(200, ((TaggedElement) read("9f81480105")).getTagNo());
    // A tagged element with no inner object must not equal one that holds five.
    assertNotEquals(new TaggedElement(0, five), new TaggedElement(0, null));
    // The round trips also cover application-class tags, an explicit NULL, two elements inside one
    // explicit tag, and empty contents.
    for (String der : new String[] {"9f81480105", "bf1f03020105", "a0020500", "a1060201050201ff",
        "5f8148020102", "7f2003020105", "a000", "8000"}) {
      assertRoundTrip(der);
    }
  }
}
