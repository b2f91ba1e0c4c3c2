/*
 * Wraps a three-element certificate sequence. The constructor parses the first element into a
 * TbsCertificate and keeps the original sequence, which is what gets re-encoded.
 */
package fensanix;

public final class FensanixCertificate
        extends EncodableObject
        implements Certificate, PkcsIdentifiers
{
    private TbsCertificate tbsCert;
    private SequenceBase sequence;

    public FensanixCertificate(SequenceBase seq)
    {
        this.sequence = seq;
        if (seq.size() == 3)
        {
            ASN1Encodable obj;
            // The first element may already be decoded or may still be a raw sequence; any other
            // type throws.
            if ((obj = seq.getObjectAt(0)) instanceof TbsCertificate) {
                this.tbsCert = ((TbsCertificate)obj);
            } else if ((obj instanceof SequenceBase)) {
                this.tbsCert = new TbsCertificate((SequenceBase)obj);
            } else {
                throw new IllegalArgumentException(
                        new StringBuffer().append("unknown object in factory: ")
                                .append(obj.getClass().getName()).toString());
            }
            // Elements 1 and 2 are passed to getInstance, which for AlgorithmIdentifier throws on
            // an unsupported type. The results are discarded, and toPrimitive returns the sequence
            // unchanged.
            AlgorithmIdentifier.getInstance(seq.getObjectAt(1));

            BitString.getInstance(seq.getObjectAt(2));
        }
        else
        {
            throw new IllegalArgumentException(
                    "sequence wrong size for a certificate");
        }
    }

    public final SubjectPublicKeyInfo getSubjectPublicKeyInfo()
    {
        return this.tbsCert.payload;
    }

    public final Asn1Object toPrimitive()
    {
        return this.sequence;
    }
}
