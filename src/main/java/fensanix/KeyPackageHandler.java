/*
 * Runs a two-step key provisioning exchange through a TokenProvider. importKeyPackage parses the
 * server URL, sends the first request and stores the parsed reply in keyPackage. fetchProfile then
 * sends the follow-up request built from that reply and feeds replies back to the engine until
 * none are left. Finally it copies the profile name, sequence, seed and counter into the
 * ProtocolState. Both calls share the engine, credentials, URL, state and provider fields, so
 * fetchProfile must follow an importKeyPackage call that got past URL parsing.
 */
package fensanix;

public final class KeyPackageHandler
{
    private KeyProvClient fensanixEngine = null;

    private UserCredentials requestContext = null;
    private ServerUrl config;
    private FensanixMessage keyPackage = null;
    private ProtocolState tokenOutput;
    private TokenProvider tokenProvider;

    public KeyPackageHandler()
    {
        this.config = null;
        this.tokenOutput = null;
        this.tokenProvider = null;
    }

    // Returns 0 on success, 6 for a missing URL, 7 on protocol errors, 8 without a token provider.
    public final int importKeyPackage(ProtocolState state, TokenProvider tp, String toRequestUrl, String profile)
    {
        // The provider is checked before the URL, so a call missing both returns 8.
        if (tp == null) {
            return 8;
        }
        if (null == toRequestUrl) {
            return 6;
        }
        if (null == state) {
            state = new ProtocolState();
        }
        // Both are stored before the URL is parsed; a URL that fails to parse clears the state
        // again. fetchProfile returns 7 until they are set.
        this.tokenOutput = state;
        this.tokenProvider = tp;
        try
        {
            this.config = new ServerUrl(toRequestUrl);
        }
        catch (ProtocolException e)
        {
            this.tokenOutput = null;
            return 7;
        }
        int retCode = 0;

        this.fensanixEngine = new KeyProvClient();

        this.requestContext = new UserCredentials();
        // The user and account from the URL become the initial credentials, with empty strings
        // when they are absent.
        if (null != this.config.getUser()) {
            this.requestContext.setUserId(this.config.getUser());
        } else {
            this.requestContext.setUserId("");
        }
        if (null != this.config.getAccount()) {
            this.requestContext.setPassword(this.config.getAccount());
        } else {
            this.requestContext.setPassword("");
        }
        String message = this.fensanixEngine.requestKey(null, this.requestContext);

        StringBuffer sb = new StringBuffer();
        // A nonzero code from the provider is returned unchanged, before anything is stored in the
        // state.
        if ((retCode = this.tokenProvider.fetchToken(this.config.getPostUrl(), message, sb)) != 0) {
            return retCode;
        }
        String serviceResponse = sb.toString();
        try
        {
            this.keyPackage = this.fensanixEngine.lookupKeyRecord(serviceResponse);
        }
        catch (CryptoException e)
        {
            // A reply that fails to parse still lets the state be updated below; only the return
            // code records the failure.
            retCode = 7;
        }
        PasswordType pt = (PasswordType)this.fensanixEngine.getRecord("com.lanlenix.core.controller.fensanix.PASSWORD_TYPE_EXTENSION");

        // The value -1 marks a missing password-type record.
        this.tokenOutput.setPasswordType(pt == null ? -1 : pt.getPasswordType());
        if (null != this.config.getAccount()) {
            this.tokenOutput.setPassword(this.config.getAccount());
        }
        if (null != this.config.getUser()) {
            this.tokenOutput.setName(this.config.getUser());
        }
        return retCode;
    }

    // Returns 0 on success, 7 on protocol errors, 9 when the authentication data is rejected.
    public final int fetchProfile(String userId, String password)
    {
        if ((this.tokenOutput == null) || (this.tokenProvider == null)) {
            return 7;
        }
        // Values stored by importKeyPackage override the arguments. userId is replaced only when
        // a password was stored too.
        if (null != this.tokenOutput.getPassword()) {
            password = this.tokenOutput.getPassword();
            if (null != this.tokenOutput.getName()) {
                userId = this.tokenOutput.getName();
            }
        }
        this.requestContext.setUserId(userId);
        this.requestContext.setPassword(password);

        int retCode = 0;
        String message;
        try
        {
            message = this.fensanixEngine.fetchKeyValueFrom(this.keyPackage);
        }
        catch (CryptoException e)
        {
            return 7;
        }
        StringBuffer sb = new StringBuffer();
        // A nonzero provider code is returned as is, and the block below is skipped.
        retCode = this.tokenProvider.fetchToken(this.config.getPostUrl(), message, sb);

        String serviceResponse = sb.toString();
        if (retCode == 0) {
            try
            {
                do
                {
                    // The loop repeats until fetchKeyValue returns null. A CryptoException on any
                    // round leaves the state fields below unset.
                    serviceResponse = this.fensanixEngine.fetchKeyValue(serviceResponse);
                }
                while (serviceResponse != null);
                ProfileNameExtension pn = (ProfileNameExtension)this.fensanixEngine.getRecord("com.lanlenix.core.controller.fensanix.PROFILE_NAME_TYPE_EXTENSION");

                // A missing profile-name record sets the name to null and the sequence to -1.
                this.tokenOutput.setName(pn == null ? null : pn.getProfileName());
                this.tokenOutput.setSequence(pn == null ? -1 : pn.getSequenceNumber());

                SeedSource si = this.requestContext.getSeed();
                byte[] seed = si == null ? null : si.getBytes();
                // The seed is stored even when it is absent, so a failed exchange replaces any
                // earlier seed with null.
                this.tokenOutput.setSeed(seed);
                // An exchange that brought no key is a protocol error.
                if (si == null) {
                    return 7;
                }

                this.tokenOutput.setCounter(si.getCounter());
            }
            catch (CryptoException e)
            {
                // Rejected authentication data maps to 9; every other CryptoException maps to 7.
                retCode = e.getCode() == ErrorCode.AUTHENTICATION_DATA_INVALID ? 9 : 7;
            }
        }
        return retCode;
    }
}
