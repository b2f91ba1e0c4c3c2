package fensanix;

/**
 * Secret container.
 */
public class SecretHolder {
    /**
     * The secret.
     */
    private Secret secret;
    
    /**
     * Create a secret.
     */
    public Secret createSecret() {
        // Each call replaces the held secret with a new one built from the same fixed value.
        this.secret = new Secret("1234567");
        return this.secret;
    }
    
    /**
     * Get the secret.
     */
    public Secret getSecret() {
        return secret;
    }
}
