/*
 * Produces a tagged ASN.1 object on demand: toPrimitive encodes the wrapped value and wraps the
 * bytes in a TaggedSequence with the stored tag number.
 */
package fensanix;

import java.io.IOException;

public final class TaggedObjectProvider
        implements ASN1Encodable
{
    private final int tagNumber;
    private final ArrayUtil encodable;

    TaggedObjectProvider(int tagNumber, ArrayUtil encodable)
    {
        this.tagNumber = tagNumber;
        this.encodable = encodable;
    }

    public final Asn1Object toPrimitive()
    {
        try
        {
            return new TaggedSequence(this.tagNumber, this.encodable.getEncoded());
        }
        catch (IOException e)
        {
            // The IOException becomes an unchecked Asn1ParsingException with the same message and
            // cause.
            throw new Asn1ParsingException(e.getMessage(), e);
        }
    }
}
