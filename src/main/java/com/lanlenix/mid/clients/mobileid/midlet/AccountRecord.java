/*
 * Holds one account's user id, mode, counter and seed, and converts them to and from the byte form
 * stored as a record. toRecord writes the id as modified UTF-8, the mode as one byte, the counter
 * as a long, then a one-byte length and the encrypted seed. The byte-array constructor reads the
 * same fields in the same order. Before encryption the seed gets a 20-byte digest appended, and
 * reading recomputes that digest and rejects the record on any mismatch.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.Digest;
import fensanix.CipherMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class AccountRecord {
	private String userId;

	/**
	 * Selects how OtpCanvas derives a token: 0 uses a typed challenge, 1 uses the eight-digit
	 * counter text, and 2 uses an HOTP value from the counter.
	 */
	private int mode = 0;

	private byte[] seed;

	private long counter = 0;

	protected AccountRecord() {
	}

	/**
	 * Any IOException, such as a truncated record, is rethrown as RecordStoreException with the
	 * record length; decrypt failures also surface as RecordStoreException.
	 */
	protected AccountRecord(byte[] record, CipherMode decrypter) throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			userId = in.readUTF();
			mode = in.readByte();
			counter = in.readLong();
			// Masking with 0xff reads the length unsigned, so lengths from 128 to 255 round-trip;
			// toRecord keeps only the low 8 bits, so seed plus 20 must not exceed 255.
			byte[] encseed = new byte[in.readByte() & 0xff];
			in.readFully(encseed);
			seed = AccountRecord.decrypt(encseed, decrypter);
		} catch (IOException e) {
			throw new RecordStoreException(
					"Errors creating account record, " + e.toString() + "(" + record.length + ")");
		}
	}

	protected final byte[] toRecord(CipherMode encrypter) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		out.writeUTF(userId);
		out.writeByte(mode);
		out.writeLong(counter);
		byte[] encseed = AccountRecord.encrypt(seed, encrypter);
		out.writeByte(encseed.length);
		// DataOutputStream does not buffer, so these bytes reach baos directly after the length
		// byte written above.
		baos.write(encseed);
		return baos.toByteArray();
	}

	// appends the 20 byte hash of the seed before encrypting
	private static byte[] encrypt(byte[] cleartext, CipherMode encrypter) {
		byte[] hash = new Digest().digest(cleartext);
		// Example: a 16-byte seed becomes 36 bytes, the seed followed by the first 20 digest
		// bytes.
		byte[] out = new byte[cleartext.length + 20];
		System.arraycopy(cleartext, 0, out, 0, cleartext.length);
		System.arraycopy(hash, 0, out, cleartext.length, 20);
		byte[] ciphertext = new byte[out.length];
		encrypter.encrypt(out, 0, ciphertext, 0, out.length);
		return ciphertext;
	}

	private static byte[] decrypt(byte[] ciphertext, CipherMode decrypter) throws RecordStoreException {
		// At least 21 bytes are needed so that one seed byte remains once the 20 digest bytes are
		// stripped.
		if (ciphertext == null || ciphertext.length <= 20) {
			throw new RecordStoreException("When decrypting, seed not or too short");
		}
		byte[] cleartext = new byte[ciphertext.length];
		decrypter.decrypt(ciphertext, 0, cleartext, 0, ciphertext.length);
		// Example: 36 decrypted bytes give a 16-byte seed, and bytes 16 to 35 are checked against
		// its digest.
		byte[] out = new byte[cleartext.length - 20];
		System.arraycopy(cleartext, 0, out, 0, out.length);
		byte[] hash = new Digest().digest(out);
		for (int i = 0; i < 20; i++) {
			// A wrong key or a corrupted record fails here on the first differing byte.
			if (cleartext[out.length + i] != hash[i]) {
				throw new RecordStoreException("Seed has wrong checksum");
			}
		}

		return out;
	}

	protected final int getMode() {
		return mode;
	}

	protected final void setMode(int mode) {
		this.mode = mode;
	}

	protected final String getUserId() {
		return userId;
	}

	protected final void setUserId(String userId) {
		this.userId = userId;
	}

	protected final byte[] getSeed() {
		return seed;
	}

	protected final void setSeed(byte[] seed) {
		this.seed = seed;
	}

	protected final long getCounter() {
		return counter;
	}

	protected final void setCounter(long counter) {
		this.counter = counter;
	}

	/**
	 * Returns the counter as an 8 digit string and advances it.
	 */
	protected final String nextCounterText() {
		// Example: counter 42 returns "00000042" and leaves 43; counter 99999999 returns
		// "99999999" and wraps to 0.
		StringBuffer s = new StringBuffer(Long.toString(counter));
		while (s.length() < 8) {
			s.insert(0, '0');
		}
		long max = 100000000L;
		counter = (counter + 1) % max;
		return s.toString();
	}
}
