/*
 * Fixed set of transport kinds, each pairing a URN with an index. The constructor is private, so
 * only the four constants defined here exist.
 */
package fensanix;

public final class TransportType {
    // types
    public final static TransportType TRANSPORT      = new TransportType("urn:ietf:params:xml:schema:keyprov:fensanix:transport",       0);
    public final static TransportType WRAP           = new TransportType("urn:ietf:params:xml:schema:keyprov:fensanix:wrap",            1);
    public final static TransportType PASSPHRASE_WRAP= new TransportType("urn:ietf:params:xml:schema:keyprov:fensanix:passphrase-wrap", 2);
    /**
     * This private entry has index 3 and can be reached from outside only through VALUES.
     */
    private            static TransportType INVALID  = new TransportType("fuck up!",                                                3);

    // array of all known types
    public static final TransportType[] VALUES; static {
        // VALUES lists the constants in index order, so VALUES[t.getIndex()] is t.
        VALUES = new TransportType[] {
            TRANSPORT,
            WRAP,
            PASSPHRASE_WRAP,
            INVALID
        };
    }

    // the uri
    private String uri;

    // index
    private int index;

    // create
    private TransportType(String s, int i) {
        uri   = s;
        index = i;
    }

    // access the uri
    public String getUri() {
        return uri;
    }

    // index
    public int getIndex() {
        return index;
    }
}
