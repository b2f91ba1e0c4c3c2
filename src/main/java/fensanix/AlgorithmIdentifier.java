/*
 * Wraps an ASN.1 algorithm identifier, an object identifier with optional parameters. getInstance
 * builds one from an existing instance, an OID, a dotted string or a one- or two-element sequence,
 * and toPrimitive writes it back as a DER sequence that carries the parameters only when they were
 * present.
 */
package fensanix;

public final class AlgorithmIdentifier
        extends EncodableObject
{
    private ObjectIdentifier oid;
    private ASN1Encodable parameters;
    /**
     * Only the sequence constructor sets this, and only when a second element exists, so a decoded
     * identifier re-encodes with the same number of elements.
     */
    private boolean hasParameters = false;

    public static AlgorithmIdentifier getInstance(Object obj)
    {
        // A null argument returns null; any type not listed below throws IllegalArgumentException
        // naming its class.
        if (obj == null | obj instanceof AlgorithmIdentifier) {
            return (AlgorithmIdentifier)obj;
        }
        if (obj instanceof ObjectIdentifier) {
            return new AlgorithmIdentifier((ObjectIdentifier)obj);
        }
        if (obj instanceof String) {
            return new AlgorithmIdentifier((String)obj);
        }
        if (obj instanceof SequenceBase) {
            return new AlgorithmIdentifier((SequenceBase)obj);
        }
        throw new IllegalArgumentException(
                new StringBuffer().append("unknown object in factory: ")
                        .append(obj.getClass().getName()).toString());
    }

    private AlgorithmIdentifier(ObjectIdentifier oid)
    {
        this.oid = oid;
    }

    private AlgorithmIdentifier(String oid)
    {
        this.oid = new ObjectIdentifier(oid);
    }

    private AlgorithmIdentifier(SequenceBase seq)
    {
        // A three-element sequence, for example, throws with "Bad sequence size: 3".
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException(
                    new StringBuffer().append("Bad sequence size: ")
                            .append(seq.size()).toString());
        }
        this.oid = ObjectIdentifier.getInstance(seq.getObjectAt(0));

        if (seq.size() == 2) {
            this.hasParameters = true;
            this.parameters = seq.getObjectAt(1);
        } else {
            this.parameters = null;
        }
    }

    public final ObjectIdentifier getOid()
    {
        return this.oid;
    }

    public final Asn1Object toPrimitive()
    {
        ArrayBuilder v = new ArrayBuilder();
        v.add(this.oid);
        if (this.hasParameters)
            v.add(this.parameters);
        return new DerSequence(v);
    }
}
