/*
 * Base for messages that are responses: isRequest is false, and buildErrorResponse rethrows the
 * exception instead of building an error message. findSession looks up the session secret from the
 * message extensions.
 */
package fensanix;

public abstract class ClientSessionProtocol
        extends FensanixMessage
{
    protected final boolean isRequest()
    {
        return false;
    }

    protected final FensanixMessage buildErrorResponse(Secret session, CryptoException e)
            throws CryptoException
    {
        throw e;
    }

    /**
     * Returns the profile's secret at the first modified Extension whose key bytes, decoded with
     * the platform charset, start with "ClientSession:". It returns null when there are no
     * extensions or none of them match.
     */
    protected final Secret findSession(SecurityProfile profile)
    {
        ExtensionList el = getExtensionsType();
        if (el == null) {
            return null;
        }
        TypedExtension[] extensions = el.getExtensions();
        if (extensions == null) {
            return null;
        }
        for (int i = 0; i < extensions.length; i++) {
            TypedExtension e = extensions[i];
            if (!e.isModified())
                continue;
            if (!(e instanceof Extension))
                continue;
            Extension extension = (Extension)e;
            String s = new String(extension.getKeyParam().getData());
            if ((Strings.isNullOrEmpty(s)) ||
                    (!s.startsWith("ClientSession:")))
                continue;
            SecretHolder sh = profile.getSecretHolder();
            s.substring("ClientSession:".length());
            return sh.getSecret();
        }
        return null;
    }
}
