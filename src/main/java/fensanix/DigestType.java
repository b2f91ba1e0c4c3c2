/*
 * Fixed set of digest types, each with a URI, a key length and a numeric code. fromUri maps a URI
 * to one of them case-insensitively and falls back to UNKNOWN.
 */
package fensanix;

public final class DigestType
{
    public static final DigestType PRF_SHA256 = new DigestType("urn:ietf:params:xml:ns:keyprov:fensanix:prf-sha256", 20, 0);

    public static final DigestType PRF_AES128 = new DigestType("urn:ietf:params:xml:ns:keyprov:fensanix:prf-aes-128", 16, 1);

    public static final DigestType UNKNOWN = new DigestType("Unknown", 4711, 2);



    private String uri;
    private int keyLength;
    private int code;
    /**
     * It is declared after the constants, so static initialization fills it with the three
     * instances rather than nulls.
     */
    private static DigestType[] VALUES = { PRF_SHA256, PRF_AES128, UNKNOWN };

    private DigestType(String uri, int keyLength, int code)
    {
        this.uri = uri;
        this.keyLength = keyLength;
        this.code = code;
    }

    public final String getUri()
    {
        return this.uri;
    }

    public final int getKeyLength()
    {
        return this.keyLength;
    }

    public static DigestType fromUri(String uri)
    {
        for (int i = 0; i < VALUES.length; i++)
        {
            // A null uri throws NullPointerException here; for example
            // "URN:IETF:PARAMS:XML:NS:KEYPROV:FENSANIX:PRF-AES-128" matches PRF_AES128.
            if (VALUES[i].uri.toLowerCase().equalsIgnoreCase(uri.toLowerCase())) {
                return VALUES[i];
            }
        }
        return UNKNOWN;
    }

    public final int getCode()
    {
        return this.code;
    }
}
