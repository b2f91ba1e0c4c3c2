package fensanix;

/**
 * Cipher state exception.
 */
public final class Asn1ParsingException extends IllegalStateException {
    /**
     * Constructor with a string.
     */
    Asn1ParsingException(String message, Throwable cause) {
        // Only the message is kept; the given cause is not attached.
        super(message);
    }
}
