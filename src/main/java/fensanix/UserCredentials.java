package fensanix;

/**
 * Plain holder with no checks: every field starts null and each setter replaces the value, null
 * included.
 */
public class UserCredentials {
    // the password
    private String password;

    // the user id
    private String userId;

    // seed
    private SeedSource seed;

    /**
     * Set the seed.
     */
    public void setSeed(SeedSource s) {
        // The seed is stored by reference, not copied.
        seed = s;
    }

    /**
     * Get the passwords.
     */
    public String[] getPasswords() {
        // This always returns a one-element array, holding null if no password was set.
        return new String[] { password };
    }

    /**
     * Get the user id.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Get the seed.
     */
    public SeedSource getSeed() {
        return seed;
    }

    /**
     * set the password
     */
    public void setPassword(String s) {
        password = s;
    }

    /**
     * Set the user id.
     */
    public void setUserId(String s) {
        userId = s;
    }
}
