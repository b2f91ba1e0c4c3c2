package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * Holds the two key halves produced by deriveProvisionKeys.
 */
public class KeyDerivation {
	public byte[] firstPart;
	public byte[] secondPart;

	public KeyDerivation() {
	}

	/**
	 * Derive a Key using PBKDF2 and using the given Password, Salt and iteration
	 * count.
	 * 
	 * @param prf
	 *            the PRF to use; the default one is used if null.
	 * 
	 * @param keyType
	 *            the type of the key derived. Used to decide whether the bits of
	 *            the key are adjusted after derivation.
	 * 
	 * @param keyLength
	 *            the length of the key to derive
	 * @return the key length bytes long key using PBKDF2 and the given password-
	 *         input, iteration count and salt.
	 * @throws CryptoException
	 */
	public static byte[] deriveKeyPbkdf2(MacAlgorithm prf, AlgorithmSpec keyType,
			String password, byte[] salt, int iterCount, int keyLength) throws CryptoException {
		// Both iteration count and key length must be at least 1.
		if (iterCount < 1) {
			throw new CryptoException(
					ErrorCode.INVALID_PARAMETER,
					"PBKDF2 key generation with zero or negative iteration count is not allowed.");
		}
		if (keyLength < 1) {
			throw new CryptoException(
					ErrorCode.INVALID_PARAMETER,
					"PBKDF2 key generation with zero or negative key size is not allowed.");
		}

		try {
			if (prf == null) {
				prf = MacAlgorithm.HMAC_SHA1;
			}
			Pbkdf2Spec spec = new Pbkdf2Spec(
					prf.getJceName(), "UTF8",
					salt, iterCount);
			Pbkdf2 pbkdf2 = new Pbkdf2(
					spec);

			byte[] ret = pbkdf2.derive(password, keyLength);

			// Codes 0 to 2 return the derived bytes unchanged, code 3 rewrites bit 0 of each byte
			// as below, and any other code throws.
			switch (keyType.getId()) {
			case 0:
			case 1:
			case 2:
				/* Nothing to be done, all Done */
				break;
			case 3:
				/*
				 * Set or clear the lowest bit of each byte depending on whether
				 * the byte has an odd number of set bits.
				 */
				byte[] keyBits = ret;

				for (int i = 0; i < keyBits.length; i++) {
					int p = 0;
					// p ends at 1 when the byte has an odd number of set bits, bit 0 included.
					for (int j = 0; j < 8; j++) {
						if ((keyBits[i] & (1 << j)) != 0) {
							p = p == 0 ? 1 : 0;
						}
					}
					if (p != 0) {
						keyBits[i] |= 1;
					} else {
						// 254 clears only bit 0.
						keyBits[i] &= 254;
					}
				}

				break;
			default:
				throw new CryptoException(
						ErrorCode.UNKNOWN_ALGORITHM,
						"Unknown Key type used when generating key using PBKDF2");
			}

			return ret;
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(
					ErrorCode.INTERNAL_ERROR,
					"Unknown Algorithm when generating key from password: "
							+ prf.getUri());
		}
	}

	/**
	 * Create a Mac Key from a password with a Key buffer.
	 * 
	 * K is used as salt.
	 */
	public static byte[] deriveMacKey(MacAlgorithm prf, String password,
			byte[] k, int iterationCount, AuthCodeMacElement authCodeMac, int maxSeconds) throws CryptoException {
		if (password == null)
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"No password provided in MAC key generation");
		if (k == null)
			throw new CryptoException(ErrorCode.INTERNAL_ERROR, "No K provided in MAC key generation");
		// The PBKDF2 iteration count must be positive.
		if (iterationCount < 1)
			throw new CryptoException(
					ErrorCode.INTERNAL_ERROR,
					"Iteration count to MAC key generation must be a positive number.");
		try {
			MacAlgorithm algorithm = prf;
			if (prf == null) {
				algorithm = MacAlgorithm.HMAC_SHA1;
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(k);
			Pbkdf2Spec spec = new Pbkdf2Spec(
					algorithm.getJceName(), "UTF-8", bos.toByteArray(),
					iterationCount);

			// A nonzero maxSeconds derives through the state object. Otherwise the iteration count
			// is recorded in authCodeMac and a plain 16-byte key is derived.
			if (maxSeconds != 0) {
				return new Pbkdf2(spec).deriveTimed(
						TextEncoder.encode(TextEncoding.PASSWORD, password), 16,
						authCodeMac, maxSeconds);
			}
			authCodeMac.getIterationCount().setValue(iterationCount);
			return new Pbkdf2(spec).derive(
					TextEncoder.encode(TextEncoding.PASSWORD, password), 16);
		} catch (IOException e) {
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Internal error when generating K_AC for FENSANIX.");
		} catch (NoSuchAlgorithmException nsa) {
			throw new CryptoException(
					ErrorCode.INTERNAL_ERROR,
					"Unknown algorithm when generating K_AC for FENSANIX:"
							+ prf);
		}
	}

	/**
	 * Expands key and salt to the requested number of bytes using the given PRF.
	 */
	private static byte[] prfExpand(String prf, byte[] key,
			byte[] salt, int resultsBytes) throws CryptoException {
		// Expands key and salt to resultsBytes bytes by calling the PRF with counters 0, 1, 2 and
		// so on and concatenating the outputs.
		DigestType prftype = DigestType.fromUri(prf);

		if (resultsBytes > Integer.MAX_VALUE) {
			throw new CryptoException(ErrorCode.PRF_ERROR,
					"Size of key to generate, too large");
		}

		if (key == null)
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Trying FENSANIX_PRF without a key");
		if (salt == null)
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Trying FENSANIX_PRF without a salt");

		try {
			if (false) {
				throw (InvalidKeyException) null;
			}
			if (false) {
				throw (NoSuchAlgorithmException) null;
			}
			// Initialize the pseudo random function
			MacBase dprf;
			switch (prftype.getCode()) {
			case 0:
				dprf = new HmacSha1Mac();
				break;
			case 1:
				dprf = new BlockCipherMac();
				break;
			default:
				throw new CryptoException(ErrorCode.PRF_ERROR,
						"Trying FENSANIX_PRF with unknown algorithm: " + prf);
			}

			// Figure out how long one iteration is
			int prfLength = dprf.getDigestSize();

			// Figure out how many iterations of the prf function we have to run
			int iterations = (resultsBytes + (prfLength - 1)) / prfLength;

			// Figure out the size of the last iteration.
			int bytesLastIteration = resultsBytes - (iterations - 1)
					* prfLength;

			ByteArrayOutputStream derivedKey = new ByteArrayOutputStream();
			for (int i = 0; i < iterations; i++) {
				// The iteration index is passed into each PRF call, so each block differs.
				byte[] deriv = dprf.deriveKey(key, salt, i);

				if (i + 1 == iterations) {
					/* We are in the last iteration, add partial iteration result */
					derivedKey.write(ArrayUtil.copyOfRange(deriv, 0,
							bytesLastIteration));
				} else {
					/* We are not in the last iteration, add all bytes */
					derivedKey.write(deriv);
				}
			}

			return derivedKey.toByteArray();
		} catch (IOException e) {
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Internal error in FENSANIX_PRF");
		} catch (InvalidKeyException e) {
			throw new CryptoException(
					ErrorCode.INTERNAL_ERROR,
					"Internal error in FENSANIX_PRF when initializing using key. "
							+ e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(
					ErrorCode.INTERNAL_ERROR,
					"Internal error in FENSANIX_PRF when initializing using algorithm. "
							+ e.getMessage());
		}
	}

	/**
	 * Generate a mac for a client from the client id and the AD nonce.
	 * 
	 * @param prf
	 *            the specification of the algorithm to use.
	 * @param key
	 *            the key to use in the generation.
	 * @param clientId
	 *            the clientId of the client.
	 * @param adNonce
	 *            the AD nonce.
	 * @return the mac as octet String.
	 * @throws CryptoException
	 *             if the mac could not be generated.
	 */
	public static byte[] createMac(String prf, byte[] key,
			String clientId, byte[] adNonce) throws CryptoException {
		try {
			if (clientId == null) {
				throw new CryptoException(ErrorCode.MAC_ERROR,
						"Trying to (re)create MAC without clientId");
			}
			if (adNonce == null) {
				throw new CryptoException(ErrorCode.MAC_ERROR,
						"Trying to (re)create MAC without ADNonce");
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The MAC input is the encoded clientId as UTF-8 followed by the nonce, expanded to 16
			// bytes.
			bos.write(TextEncoder.encode(TextEncoding.IDENTIFIER, clientId)
					.getBytes("UTF-8"));
			bos.write(adNonce);

			return KeyDerivation.prfExpand(prf, key, bos
					.toByteArray(), 16);
		} catch (IOException e) {
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Internal error when creating MAC for FENSANIX message");
		}
	}

	/**
	 * create the K_Prov key. Twice the rounded-up key size is derived; the first
	 * part and a part of exclusiveKeySize bytes from the second half are returned.
	 * 
	 * @param prf
	 *            the name of the algorithm used to derive the key.
	 * @param exclusiveKeySize
	 *            the size of the second part of the key generated.
	 * @param rawKey
	 *            the raw key K.
	 * @param rs
	 *            the Server Nonce.
	 * @param rc
	 *            the client Nonce.
	 * 
	 * @return the key.
	 * @throws CryptoException
	 */
	public static KeyDerivation deriveProvisionKeys(String prf,
			int exclusiveKeySize, byte[] rawKey, byte[] rs, byte[] rc)
			throws CryptoException {
		try {
			DigestType algorithm = DigestType.fromUri(prf);

			if (DigestType.UNKNOWN
					.equals(algorithm)) {
				throw new CryptoException(ErrorCode.UNKNOWN_ALGORITHM,
						"Unknown Prf Algorithm: " + prf);
			}

			if (exclusiveKeySize < 1) {
				throw new CryptoException(ErrorCode.INTERNAL_ERROR,
						"Invalid token lenght");
			}

			if (rawKey == null) {
				throw new CryptoException(ErrorCode.INTERNAL_ERROR,
						"No Key provided to generate K_PROV for DSKPPP from");
			}

			if (rc == null) {
				throw new CryptoException(ErrorCode.INTERNAL_ERROR,
						"No R_C provided to generate K_PROV for DSKPPP from");
			}

			if (rs == null) {
				throw new CryptoException(ErrorCode.INTERNAL_ERROR,
						"No R_S provided to generate K_PROV for DSKPPP from");
			}

			// Rounds exclusiveKeySize up to whole PRF blocks; with 32-byte blocks, 40 becomes 64,
			// and twice that, 128 bytes, is derived.
			int bytesPerIter = algorithm.getKeyLength();
			int requestIters = exclusiveKeySize / bytesPerIter
					+ (exclusiveKeySize % bytesPerIter + bytesPerIter - 1)
					/ bytesPerIter;
			int totalKeySize = requestIters * bytesPerIter;

			ByteArrayOutputStream keyGenSalt = new ByteArrayOutputStream();
			// The salt is the label "Key generation" followed by rawKey and rs. The client nonce
			// rc serves as the PRF key.
			keyGenSalt.write("Key generation".getBytes());
			keyGenSalt.write(rawKey);
			keyGenSalt.write(rs);

			byte[] deriv = KeyDerivation.prfExpand(prf, rc,
					keyGenSalt.toByteArray(), totalKeySize << 1);

			// The first part is one PRF block from the start. The second part is exclusiveKeySize
			// bytes from the midpoint.
			return new KeyDerivation(ArrayUtil
					.copyOfRange(deriv, 0, bytesPerIter), ArrayUtil.copyOfRange(
					deriv, deriv.length / 2, (deriv.length / 2)
							+ exclusiveKeySize));

		} catch (IOException e) {
			throw new CryptoException(ErrorCode.INTERNAL_ERROR,
					"Internal error when creating K_PROV for FENSANIX message");
		}
	}

	/**
	 * Computes the mac over the hash of the given inputs.
	 * 
	 * @throws CryptoException
	 */
	public static byte[] computeMac1(String prf, byte[] K_MAC_Conf,
			Vector macInput) throws CryptoException {
		ByteArrayOutputStream macDataKIs = new ByteArrayOutputStream();

		Digest digest = new Digest();
		try {
			for (int i = 0; i < macInput.size(); i++) {
				String entry = (String) macInput.elementAt(i);
				byte[] input = entry.getBytes("UTF-8");

				digest.update(input, 0, input.length);
			}

			// The 32-byte buffer assumes a 32-byte digest output; the MAC is then expanded to that
			// same length.
			byte[] hashVal = new byte[32];
			digest.doFinal(hashVal, 0);

			macDataKIs.write(MacComputation.MAC1.getDescription()
					.getBytes("UTF-8"));
			macDataKIs.write(hashVal);

			return KeyDerivation.prfExpand(prf, K_MAC_Conf,
					macDataKIs.toByteArray(), hashVal.length);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(ErrorCode.MAC_CONFIRMATION_ERROR,
					"Failed to create mac1 for: " + prf);
		} catch (IOException e) {
			throw new CryptoException(
					ErrorCode.MAC_CONFIRMATION_ERROR,
					"Failed to create mac1 due to I/O problems for alg: " + prf);
		}
	}

	private KeyDerivation(byte[] k1, byte[] k2) {
		this.firstPart = k1;
		this.secondPart = k2;
	}
}
