package fensanix;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * The key from a public key.
 */
public final class PublicKeyGenerator implements KeyGenerator {
    /**
     * The algorithm string.
     */
    private String algorithm;

    /**
     * The key factory.
     */
    private KeyFactory factory;

    /**
     * Generate the key on the basis of the algorithm.
     */
    public Key createKey(byte[] encoded)
        throws InvalidKeySpecException {
        // creating the key?
        if (factory == null) {
            // The factory stays null until setAlgorithm has found a matching KeyFactory.
            throw new InvalidKeySpecException("No factory to use for key generation");
        }

        // create the key
        return factory.generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Set the algorithm.
     */
    public void setAlgorithm(AlgorithmSpec algSpec) {
        // The algorithm name is stored before the lookup. An unknown algorithm leaves the name set
        // but the factory unchanged, and that only shows up later in createKey.
        try {
            // set the algorithm
            algorithm = algSpec.getJavaAlgorithm();

            // get the factory
            factory = KeyFactory.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException nsae) {
            // does not exist, just ignore it
        }
    }

    /**
     * Stringify.
     */
    public String toString() {
        // This prints "null" for the algorithm when no algorithm has been set yet.
        return new StringBuffer().append("PublicKeyGenerator(").append(algorithm).append(")").toString();
    }
}
