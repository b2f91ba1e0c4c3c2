package fensanix;

/**
 * Implementation of an accumulating feedback stream cipher mode.
 */
public final class FeedbackStreamCipher extends CipherMode {
    /**
     * The internal register/buffer.
     */
    private byte[] encRegister;

    /**
     * The internal feedback buffer.
     */
    private byte[] encFeedback;

    /**
     * The offset into the internal register.
     */
    private int encOffset = 0;

    /**
     * The internal register/buffer.
     */
    private byte[] decRegister;

    /**
     * The internal feedback buffer.
     */
    private byte[] decFeedback;

    /**
     * The offset into the internal register.
     */
    private int decOffset = 0;

    /**
     * The core block cipher to use.
     */
    private BlockCipherCore blockCipher;

    /**
     * The block size to apply.
     */
    private int blockSize;

    /**
     * Create a stream cipher instance.
     */
    public FeedbackStreamCipher(byte[] key, byte[] iv) {
        // set the block size
        this.blockSize = iv.length;

        // allocate the buffers
        encRegister = new byte[blockSize];
        // The decrypt side keeps its own register, offset and feedback, so one instance can run
        // both directions at once without either disturbing the other.
        decRegister = new byte[blockSize];

        // create the core cipher
        blockCipher = new BlockCipherCore(key, blockSize);

        // initialize the register
        blockCipher.processBlock(iv, 0, encRegister, 0);
        // Both directions start from the same encrypted IV, so a fresh instance with the same key
        // and IV can decrypt what another fresh instance encrypted.
        System.arraycopy(encRegister, 0, decRegister, 0, blockSize);

        // done initializing
        encOffset = decOffset = 0;

        // the feedback
        encFeedback = new byte[blockSize];
        decFeedback = new byte[blockSize];
    }

    /**
     * Encrypt.
     */
    public byte[] encrypt(byte[] input, int inputOffset, byte[] output, int outputOffset, int size) {
        // go
        for (int n = 0; n < size;) {
            // get the space we have here
            int addSpace = Math.min(size - n, blockSize - encOffset);

            // The offset carries over between calls, so a stream fed in pieces gives the same
            // bytes as one call. Ciphertext goes into the feedback; a full block of it, run
            // through the cipher, becomes the next keystream block.
            for (int i = 0; i < addSpace; i++, n++, encOffset++) {
                // encrypt
                output[outputOffset + n] = (byte)(input[inputOffset + n] ^ encRegister[encOffset]);

                // add to the feedback register
                encFeedback[encOffset] = output[outputOffset + n];
            }

            // finished with internal block?
            if (encOffset == blockSize) {
                // refill the register from the feedback
                blockCipher.processBlock(encFeedback, 0, encRegister, 0);

                // reset
                encOffset = 0;
            }
        }

        // done
        return output;
    }

    /**
     * Decrypt.
     */
    public byte[] decrypt(byte[] input, int inputOffset, byte[] output, int outputOffset, int size) {
        // go
        for (int n = 0; n < size;) {
            // get the amount of space
            int addSpace = Math.min(size - n, blockSize - decOffset);

            // The feedback takes the incoming ciphertext, so it fills the same way as the encrypt
            // side's feedback and both registers stay in step.
            for (int i = 0; i < addSpace; i++, n++, decOffset++) {
                // add to feedback
                decFeedback[decOffset] = input[inputOffset + n];

                // decrypt
                output[outputOffset + n] = (byte)(input[inputOffset + n] ^ decRegister[decOffset]);
            }

            // finished?
            if (decOffset == blockSize) {
                // refill the register from the feedback
                blockCipher.processBlock(decFeedback, 0, decRegister, 0);

                // reset
                decOffset = 0;
            }
        }

        // done
        return output;
    }
}
