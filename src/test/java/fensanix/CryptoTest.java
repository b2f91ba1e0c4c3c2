/*
 * Checks the cryptographic primitives against RFC test vectors or against the JDK's own
 * implementations used as oracles. The checks cover HOTP, SHA-1, HMAC-SHA1, the text-code seed
 * derivation and challenge token, PBKDF2, two ciphers, Base64, the CMAC engine, and the DSKPP key
 * and MAC derivations. jdkPrf rebuilds one PRF block with the JDK's HmacSHA1, so the derivation
 * tests can assemble their expected output block by block. The only shared state is the constant
 * seed and the hex formatter.
 */
package fensanix;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class CryptoTest {
  static final HexFormat HEX = HexFormat.of();
  /**
   * A 20-byte ASCII secret used for the HOTP vectors and reused as the secret for the challenge
   * token.
   */
  static final byte[] RFC_SEED = "12345678901234567890".getBytes();

  static String hex(byte[] b) { return HEX.formatHex(b); }

  // JDK oracle for one DSKPP PRF block: HMAC-SHA1(key, INT32(i) || data)
  static byte[] jdkPrf(byte[] key, int i, byte[] data) throws Exception {
    Mac m = Mac.getInstance("HmacSHA1");
    m.init(new SecretKeySpec(key, "HmacSHA1"));
    // i is written as a four-byte big-endian counter whose three high bytes are zero; the tests
    // pass only 0 and 1.
    m.update(new byte[] { 0, 0, 0, (byte) i });
    return m.doFinal(data);
  }

  @Test public void hotpGivesRfc4226Values() {
    String[] want = "755224 287082 359152 969429 338314 254676 287922 162583 399871 520489".split(" ");
    // Counters 0 to 9 in order, six digits each, with the last two arguments held at false and -1.
    for (int c = 0; c < 10; c++)
      assertEquals("count " + c, want[c], HotpGenerator.generateOtp(RFC_SEED, c, 6, false, -1));
  }

  @Test public void hotpPadsWithLeadingZeros() {
    // Counter 30 gives a value below 100000, so the result must keep its leading zero to stay six
    // characters long.
    assertEquals("026920", HotpGenerator.generateOtp(RFC_SEED, 30, 6, false, -1));
  }

  @Test public void sha1PaddingBoundariesMatchJdk() throws Exception {
    Digest d = new Digest(); // reused, as HashCodec does
    // Boundaries of SHA-1 padding: at 55 bytes the marker and the 8-byte length still fit in one
    // block, 56 forces a second block, and 64 is exactly one block. 119 fills two blocks to the
    // same edge, and 0 is the empty message.
    for (int n : new int[] { 0, 55, 56, 64, 119 }) {
      byte[] in = new byte[n];
      // Varying bytes, so a dropped or reordered byte changes the digest.
      for (int i = 0; i < n; i++) in[i] = (byte) (i * 31 + 7);
      assertArrayEquals("length " + n, MessageDigest.getInstance("SHA-1").digest(in), d.digest(in));
    }
  }

  @Test public void hmacSha1Rfc2202AndBlockSizedKey() throws Exception {
    // An 80-byte key is longer than the 64-byte block, so it must be hashed before use.
    byte[] k80 = new byte[80];
    Arrays.fill(k80, (byte) 0xaa);
    HmacSha1Mac mac = new HmacSha1Mac();
    assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112",
        hex(mac.compute(k80, "Test Using Larger Than Block-Size Key - Hash Key First".getBytes())));
    byte[] k64 = Arrays.copyOf(k80, 64); // exactly one block: used as is, not hashed
    Mac jdk = Mac.getInstance("HmacSHA1");
    jdk.init(new SecretKeySpec(k64, "HmacSHA1"));
    assertArrayEquals(jdk.doFinal("data".getBytes()), mac.compute(k64, "data".getBytes()));
  }

  @Test public void textCodeDerivesSeedWithProgress() {
    List<Integer> progress = new ArrayList<>();
    // progress::add collects each percentage that the derivation reports.
    byte[] seed = HashCodec.deriveKey("ABCDE12345FGHIJ67890", progress::add);
    assertEquals("cabe7810e0c280101e65178edb9e5c5a4e33345f", hex(seed));
    // Eighteen reports, starting at 0, reaching 94 at the seventeenth, and ending at 100.
    assertEquals(18, progress.size());
    assertEquals(Integer.valueOf(0), progress.get(0));
    assertEquals(Integer.valueOf(94), progress.get(16));
    assertEquals(Integer.valueOf(100), progress.get(17));
  }

  @Test public void challengeTokenPadsWrapsAndRejectsBadPin() {
    // v = 0xa099ce for this challenge; this pin wraps the sum past 24 bits to 0xab
    assertEquals("0000ab", HashCodec.computeToken(RFC_SEED, "6252253", "12345678"));
    // A challenge that contains a non-digit yields null rather than an exception.
    assertNull(HashCodec.computeToken(RFC_SEED, "12a4", "12345678"));
  }

  @Test public void pbkdf2GivesRfc6070Values() throws Exception {
    // Two iterations with 20 bytes of output, then 4096 iterations with 25 bytes, which spans two
    // PRF blocks.
    assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", hex(KeyDerivation.deriveKeyPbkdf2(
        MacAlgorithm.HMAC_SHA1, AlgorithmSpec.DEFAULT, "password", "salt".getBytes(), 2, 20)));
    assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038", hex(KeyDerivation.deriveKeyPbkdf2(
        MacAlgorithm.HMAC_SHA1, AlgorithmSpec.DEFAULT, "passwordPASSWORDpassword",
        "saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(), 4096, 25)));
  }

  @Test public void pbkdf2TimedRecordsIterationsAndRejectsUnknownPrf() throws Exception {
    AuthCodeMacElement state = new AuthCodeMacElement("AuthenticationCodeMac");
    // Same password, salt and 4096 iterations as RFC 6070, so these 16 bytes must be the first 16
    // of the 20-byte result checked below.
    byte[] k = new Pbkdf2(new Pbkdf2Spec("HmacSHA1", "UTF8", "salt".getBytes(), 4096))
        .deriveTimed("password", 16, state, 60);
    assertEquals("4b007901b765489abead49d926f721d0", hex(k));
    // deriveTimed records into the supplied element the iteration count it ran.
    assertEquals(4096, state.getIterationCount().getValue());
    // 0 asks for the PRF's own length, RFC 6070's 20 bytes
    assertEquals("4b007901b765489abead49d926f721d065a429c1", hex(new Pbkdf2(new Pbkdf2Spec("HmacSHA1", "UTF8",
        "salt".getBytes(), 4096)).deriveTimed("password", 0, state, 60)));
    // An unknown PRF name fails inside derive with NoSuchAlgorithmException, while a zero
    // iteration count through KeyDerivation becomes a CryptoException.
    assertThrows(NoSuchAlgorithmException.class,
        () -> new Pbkdf2(new Pbkdf2Spec("Unknown", "UTF8", new byte[1], 1)).derive("p", 16));
    assertThrows(CryptoException.class, () -> KeyDerivation.deriveKeyPbkdf2(
        MacAlgorithm.HMAC_SHA1, AlgorithmSpec.DEFAULT, "p", new byte[1], 0, 16));
  }

  @Test public void ciphersKeepTrailingZerosAndHonourOffsets() throws Exception {
    // The two trailing zeros must survive the AES round trip unchanged.
    byte[] plain = {1, 2, 3, 0, 0};
    SymmetricCipher aes = new SymmetricCipher(AlgorithmSpec.DEFAULT.getName());
    java.security.Key k = new SecretKeySpec(new byte[16], "AES");
    SecurityProfile profile = new SecurityProfile();
    assertArrayEquals(plain, aes.decrypt(k, aes.encrypt(k, plain, profile), profile));

    byte[] key = new byte[32], iv = new byte[8];
    byte[] ct = new FeedbackStreamCipher(key, iv).encrypt(plain, 0, new byte[5], 0, 5);
    byte[] shifted = new byte[8];
    // The same five bytes start at offset 2 of the input and are written at offset 3 of the
    // output; the ciphertext must equal the run made without offsets.
    new FeedbackStreamCipher(key, iv).encrypt(new byte[] {9, 9, 1, 2, 3, 0, 0}, 2, shifted, 3, 5);
    assertArrayEquals(ct, Arrays.copyOfRange(shifted, 3, 8));
    // The source and target regions of the same array overlap; a fresh cipher with the same key
    // and IV must still restore plain.
    new FeedbackStreamCipher(key, iv).decrypt(shifted, 3, shifted, 0, 5);
    assertArrayEquals(plain, Arrays.copyOf(shifted, 5));
  }

  @Test public void base64MatchesJdkWithPadding() {
    // Lengths 0 to 5 cover every remainder mod 3, so the cases with none, one and two padding
    // characters all occur.
    for (int n = 0; n <= 5; n++) {
      byte[] b = new byte[n];
      for (int i = 0; i < n; i++) b[i] = (byte) (200 + i * 97);
      String enc = Base64Codec.encode(b);
      assertEquals(java.util.Base64.getEncoder().encodeToString(b), enc);
      assertArrayEquals(b, Base64Codec.decode(enc));
    }
    // decode skips the CR, LF and space inside its input.
    assertEquals("ManMa", new String(Base64Codec.decode("TWFu\r\n TWE=")));
    assertThrows(IllegalArgumentException.class, () -> Base64Codec.decode("TW*u"));
  }

  @Test public void macEngineCmacRfc4493AndUrlDecode() {
    byte[] msg = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e5130c81c46a35ce411");
    // The second update starts from a clean state with the same key, so doFinal must reset the
    // engine for that vector to match.
    MacEngine e = new MacEngine(new BlockCipherImpl());
    e.init(new KeyParam(HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c")));
    byte[] out = new byte[16];
    e.update(msg, 0, 16); // one full block: last-block subkey K1
    e.doFinal(out, 0);
    assertEquals("070a16b46b4d4144f79bdd9dd04a287c", hex(out));
    e.update(msg, 0, 40); // chained blocks, padded tail with K2
    e.doFinal(out, 0);
    assertEquals("dfa66747de9ae63030ca32611497c827", hex(out));

    // Percent escapes become characters, and multi-byte escapes are read as UTF-8; an unescaped
    // non-ASCII character passes through as it is.
    assertEquals("a b/c", MacEngine.decode("a%20b%2Fc"));
    assertEquals("\u00e9A\u00e9", MacEngine.decode("%C3%A9%41\u00e9"));
  }

  @Test public void dskppKeysAndMac1FollowPrfExpand() throws Exception {
    String prf = DigestType.PRF_SHA256.getUri(); // HMAC-SHA1 blocks of 20 bytes
    byte[] rc = HEX.parseHex("0102030405060708"), rs = "server".getBytes(), m = "method".getBytes();
    // The label, then the method value, then the server value, in that order.
    byte[] salt = ("Key generation" + "method" + "server").getBytes();
    KeyDerivation kd = KeyDerivation.deriveProvisionKeys(prf, 16, m, rs, rc);
    // firstPart is one whole 20-byte block, and secondPart is the next block cut to the requested
    // 16 bytes.
    assertArrayEquals(jdkPrf(rc, 0, salt), kd.firstPart);
    assertArrayEquals(Arrays.copyOf(jdkPrf(rc, 1, salt), 16), kd.secondPart);

    // The strings are joined to "abc" before hashing, as the expected digest below assumes.
    Vector<String> in = new Vector<>(List.of("a", "bc"));
    byte[] data = new byte[17 + 32]; // label, then SHA-1 in a 32-byte zero-filled buffer
    System.arraycopy("MAC 1 computation".getBytes(), 0, data, 0, 17);
    System.arraycopy(MessageDigest.getInstance("SHA-1").digest("abc".getBytes()), 0, data, 17, 20);
    byte[] want = new byte[32];
    // The expected MAC is 32 bytes: block 0 whole, then the first 12 bytes of block 1.
    System.arraycopy(jdkPrf(rc, 0, data), 0, want, 0, 20);
    System.arraycopy(jdkPrf(rc, 1, data), 0, want, 20, 12);
    assertArrayEquals(want, KeyDerivation.computeMac1(prf, rc, in));

    // An unknown PRF URI is refused with CryptoException.
    assertThrows(CryptoException.class, () -> KeyDerivation.deriveProvisionKeys("urn:x", 16, m, rs, rc));
  }
}
