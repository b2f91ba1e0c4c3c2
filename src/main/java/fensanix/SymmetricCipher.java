/*
 * Encrypts and decrypts with a JCE Cipher chosen by the algorithm name held in the AlgorithmEntry
 * base. Both encrypt and decrypt go through crypt, which looks up the AlgorithmSpec, handles the
 * IV and calls runCipher to transform the data. On encryption a random IV from the
 * SecurityProfile's RandomSource goes in front of the ciphertext; on decryption that many leading
 * bytes are read back as the IV. Checked JCE exceptions become CryptoException with
 * ErrorCode.CRYPTO_ERROR and a message naming the algorithm.
 */
package fensanix;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Symmetric cipher that prepends the IV to the ciphertext.
 */
public final class SymmetricCipher extends AlgorithmEntry {
    /**
     * Constructor with the name of the algorithm.
     */
    public SymmetricCipher(String algorithm) {
        super(algorithm);
    }

    /**
     * Constructor with a flag that is ignored.
     */
    public SymmetricCipher(String algorithm, boolean e) {
        // call constructor
        super(algorithm, false);
    }

    /**
     * Encrypt.
     */
    public byte[] encrypt(Key key, byte[] input, SecurityProfile secProf)
        throws CryptoException {
        // Returns the IV followed by the ciphertext when the algorithm uses an IV.
        return crypt(key, Cipher.ENCRYPT_MODE, input, secProf);
    }

    /**
     * Decrypt.
     */
    public byte[] decrypt(Key key, byte[] input, SecurityProfile secProf)
        throws CryptoException {
        // Expects the layout that encrypt produces: the IV first, then the ciphertext.
        return crypt(key, Cipher.DECRYPT_MODE, input, secProf);
    }

    /**
     * Decrypt or encrypt.
     */
    private byte[] crypt(Key key, int mode, byte[] input, SecurityProfile secProf)
        throws CryptoException {
        try {
            // get the algorithm
            AlgorithmSpec algSpec = AlgorithmSpec.findByName(getAlgorithm());

            Cipher cryptor = algSpec.createCipher();

            // the iv
            byte[]           iv   = new byte[0];
            // ivp stays null when the algorithm has no IV, and that tells runCipher to init the
            // cipher without parameters.
            IvParameterSpec  ivp  = null;

            // get the IV length
            int ivLen = algSpec.getIvLength();

            // sometimes an IV is added or removed from the beginning.
            if (ivLen > 0) {
                // Only ENCRYPT_MODE generates an IV; every other mode takes the default branch and
                // treats the input as IV followed by ciphertext.
                switch (mode) {
                    case Cipher.ENCRYPT_MODE:
                        // encrypt. Generate an IV.
                        iv  = new byte[ivLen];
                        // The IV bytes are filled from the profile's RandomSource.
                        secProf.getConfiguration().nextBytes(iv);

                        ivp = new IvParameterSpec(iv, 0, iv.length);
                        cryptor.init(mode, key, ivp);
                        break;
                    // With ivLen 16 and 48 input bytes, bytes 0..15 become the IV and the
                    // remaining 32 bytes are decrypted.
                    default:
                        // decrypt. Remove an IV.
                        iv      = ArrayUtil.copyOfRange(input,
                                                         0,
                                                         ivLen);
                        // set input
                        input   = ArrayUtil.copyOfRange(
                                                         input,
                                                         ivLen,
                                                         input.length);

                        ivp = new IvParameterSpec(iv, 0, iv.length);
                        cryptor.init(mode, key, ivp);
                }
            }
            else {
                // Without an IV the cipher is initialised from the key alone, and nothing is
                // prepended.
                cryptor.init(mode, key);
            }

            // run the cipher
            byte[] baCipher = runCipher(cryptor,
                                        input,
                                        ivp,
                                        key,
                                        mode);

            // encrypt prepends the IV
            switch (mode) {
                case Cipher.ENCRYPT_MODE:
                    if (iv == null) {
                        return ArrayUtil.copy(baCipher);
                    }

                    if (baCipher == null) {
                        return ArrayUtil.copy(iv);
                    }

                    // The output is the IV followed by the ciphertext; e.g. a 16-byte IV and 32
                    // ciphertext bytes give 48 bytes, which the decrypt branch above splits apart
                    // again.
                    byte[] baTmp = new byte[iv.length + baCipher.length];
                    System.arraycopy(iv, 0, baTmp, 0, iv.length);
                    System.arraycopy(baCipher, 0, baTmp, iv.length, baCipher.length);

                    return baTmp;
                case Cipher.DECRYPT_MODE:
                    // Decryption returns only the plaintext, because the IV was cut off before
                    // runCipher ran.
                    return baCipher;
                default:
                    throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                                              "Unknown Cipher mode: " + mode);
            } 
        }
        catch (IllegalBlockSizeException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Illegal block size for encryption algorithm " + getAlgorithm());
        }
        catch (BadPaddingException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Bad padding when transforming data for encryption algorithm " + getAlgorithm());
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Unknown encryption algorithm " + getAlgorithm());
        }
        catch (NoSuchPaddingException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Unknown padding for encryption algorithm " + getAlgorithm());
        }
        catch (InvalidKeyException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Invalid key provided for encryption algorithm " + getAlgorithm());
        }
        catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(ErrorCode.CRYPTO_ERROR,
                "Key provided for encryption algorithm " + getAlgorithm() + " was initialized incorrectly.");
        }
    }

    /**
     * Run the cipher.
     */
    private byte[] runCipher(Cipher cipher, byte[] input, IvParameterSpec ivSpec, Key key, int mode)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
               BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // get the algorithm
        AlgorithmSpec algSpec = AlgorithmSpec.findByName(getAlgorithm());

        if (algSpec == null) {
            // A name with no AlgorithmSpec ends up in crypt's InvalidAlgorithmParameterException
            // handler.
            throw new InvalidAlgorithmParameterException(getAlgorithm());
        }

        // get the block size
        int blockSize = algSpec.getBlockSize();
        int modulo    = 0;

        if (blockSize > 0) {
            modulo   = input.length % blockSize;
        }

        // First guess at the output size is the input padded up to the next full block, or one
        // whole extra block when the input is already aligned. With block size 16, 20 bytes give
        // 32 and 32 bytes give 48; with block size 0 the guess equals the input length.
        int     ctlen = input.length + (blockSize - modulo);
        byte[]  ba    = new byte[ctlen];
        boolean keepOn;
        int length = 0;

        do { 
            keepOn = false;

            try {
                // Each pass creates and initialises a new Cipher from the AlgorithmSpec, replacing
                // the cipher argument.
                cipher = algSpec.createCipher();

                if (ivSpec == null) {
                    cipher.init(mode, key);
                }
                else {
                    cipher.init(mode, key, ivSpec);
                }

                // do final
                length = cipher.doFinal(input, 0, input.length, ba, 0);
            }
            catch (ShortBufferException nspe) {
                // not all bytes have been recorded.
                keepOn = true; 
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                // output buffer too small
                keepOn = true; 
            }

            // count on
            if (keepOn) {
                // After a ShortBufferException or an index error, the buffer grows by one byte and
                // the whole input runs again, so each missing byte in the guess costs one retry.
                ba = new byte[++ctlen];
            }
        } while (keepOn);

        // Only the bytes that doFinal wrote are returned.
        return ArrayUtil.copyOfRange(ba, 0, length);
    }
}
