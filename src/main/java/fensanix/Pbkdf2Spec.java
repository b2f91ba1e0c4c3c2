package fensanix;

/**
 * The parameters of PBKDF2.
 */
public final class Pbkdf2Spec {
    // the HMAC algorithm
    private String macAlgorithm = null;

    // the encoding
    private String encoding = "UTF-8";

    // iteration count
    private int iterationCount = 1000;

    // the salt
    private byte[] salt = null;

    // get iteration count
    public final int getIterationCount() {
        // The 1000 default applies only to the blank constructor.
        return iterationCount;
    }

    // the salt to get
    public final byte[] getSalt() {
        // Returns the stored array itself, so a caller changing it changes this spec.
        return salt;
    }

    // get the HMAC algorithm
    public final String getMacAlgorithm() {
        // Null on a blank instance, as is the salt.
        return macAlgorithm;
    }

    // get the encoding
    public final String getEncoding() {
        return encoding;
    }

    // create from elements
    public Pbkdf2Spec(String macAlgorithm, String encoding, byte[] salt, int iterationCount) {
        // Values are taken as given and not checked, so encoding may be null and iterationCount
        // zero or negative.
        this.macAlgorithm   = macAlgorithm;
        this.encoding       = encoding;
        this.salt           = salt;
        // The array is stored as given, so later changes to it show through getSalt.
        this.iterationCount = iterationCount;
    }

    // create a blank instance
    public Pbkdf2Spec() {
    }
}
