/*
 * Checks that AccountRecord round-trips through its encrypted record form and rejects tampered,
 * short or cut-off records. It uses a fixed key and IV.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import static org.junit.Assert.*;

import fensanix.FeedbackStreamCipher;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import javax.microedition.rms.RecordStoreException;
import org.junit.Test;

/** AccountRecord uses only plain Java and fensanix, so it runs outside MicroEmulator. */
public class AccountRecordCryptoTest {
  // SeedStore's cipher shape: 32-byte key, 8-byte IV
  static final byte[] KEY = new byte[32], IV = new byte[8];
  static {
    // Fixed, distinct byte patterns give a deterministic key and IV.
    for (int i = 0; i < 32; i++) KEY[i] = (byte) (i * 13 + 1);
    for (int i = 0; i < 8; i++) IV[i] = (byte) (i * 7 + 3);
  }

  static FeedbackStreamCipher cipher() { return new FeedbackStreamCipher(KEY, IV); }

  static AccountRecord account(int mode, long counter, byte[] seed) {
    AccountRecord a = new AccountRecord();
    a.setUserId("Alice");
    a.setMode(mode);
    a.setCounter(counter);
    a.setSeed(seed);
    return a;
  }

  @Test public void recordReadsBackAndFlippedByteFailsChecksum() throws Exception {
    byte[] seed = new byte[20];
    for (int i = 0; i < 20; i++) seed[i] = (byte) (0x30 + i);
    byte[] rec = account(2, 7, seed).toRecord(cipher());
    // The test takes the 20-byte seed to sit just before the record's last 20 bytes. It checks
    // that those bytes differ from the plain seed.
    int seedAt = rec.length - 40;
    assertFalse("seed stored in clear", Arrays.equals(seed, Arrays.copyOfRange(rec, seedAt, seedAt + 20)));

    AccountRecord back = new AccountRecord(rec, cipher());
    assertEquals("Alice", back.getUserId());
    assertEquals(2, back.getMode());
    assertEquals(7, back.getCounter());
    assertArrayEquals(seed, back.getSeed());

    // Flipping one bit in that region must be caught as a checksum failure.
    rec[seedAt + 3] ^= 1;
    RecordStoreException e = assertThrows(RecordStoreException.class, () -> new AccountRecord(rec, cipher()));
    assertTrue(e.getMessage(), e.getMessage().contains("checksum"));
  }

  @Test public void recordRejectsShortSeedAndTruncation() throws Exception {
    byte[] rec = account(0, 0, new byte[] { 1, 2, 3 }).toRecord(cipher());

    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(b);
    out.writeUTF("x");
    out.writeByte(0);
    out.writeLong(0);
    // The length byte covers only the 20 hash bytes, which leaves a seed of zero bytes; this must
    // be reported as too short.
    out.writeByte(20); // hash only, no seed byte
    out.write(new byte[20]);
    assertTrue(assertThrows(RecordStoreException.class, () -> new AccountRecord(b.toByteArray(), cipher()))
        .getMessage().contains("too short"));

    // Dropping the final byte of a valid record must also fail.
    assertThrows(RecordStoreException.class,
        () -> new AccountRecord(Arrays.copyOf(rec, rec.length - 1), cipher()));
  }
}
