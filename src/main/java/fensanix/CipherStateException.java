package fensanix;

/**
 * Cipher state exception.
 */
public final class CipherStateException extends IllegalStateException {
    /**
     * Constructor with a string.
     */
    CipherStateException(String see, Throwable thr) {
        // Only the message is kept; the given cause is not attached.
        super(see);
    }
}
