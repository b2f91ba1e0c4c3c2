package fensanix;

/**
 * BlockCipher-based MAC
 */
public final class BlockCipherMac extends MacBase {
    /**
     * get block size in bytes
     */
    public int getDigestSize() {
        // This is fixed at 16 bytes and does not depend on the engine's MAC size.
        return 16;
    }

    /**
     * compute a block cipher mac
     */
    protected byte[] compute(byte[] key, byte[] message) {
        // get a mac engine
        MacEngine macEngine = new MacEngine(new BlockCipherImpl());

        // initialize
        macEngine.init(new KeyParam(key));

        // digest in
        macEngine.update(message, 0, message.length);

        // get digest
        byte[] digest = new byte[macEngine.getMacSize()];

        // digest
        macEngine.doFinal(digest, 0);

        // done
        return digest;
    }
}
