/*
 * Holds an ASN.1 EXTERNAL value parsed from an ordered list of elements and writes it back as
 * constructed tag 8. The constructor walks the list with one offset: an optional object
 * identifier, an optional integer, an optional untagged data value, then a required tagged element
 * whose tag of 0 to 2 becomes the encoding. encodeTo writes the parts that are present in that
 * same order, and hashCode and matchesValue use the same fields.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ExternalData
    extends AbstractValue
{
    private ObjectIdentifier       directReference;
    private Asn1Integer             indirectReference;
    private AbstractValue           dataValue;
    private int                     encoding;
    private Asn1Object              encodedData;

    public ExternalData(
        ArrayBuilder        vector)
    {
        // Each optional part that is found advances the offset, so the next check looks at the
        // following element; e.g. the list [integer, tagged 1] skips the identifier, takes the
        // integer at 0 and the tagged element at 1.
        int offset = 0;

        Asn1Object  obj = vector.get(offset).toPrimitive();

        if (obj instanceof ObjectIdentifier)
        {
            this.directReference = (ObjectIdentifier)obj;
            obj = vector.get(++offset).toPrimitive();
        }
        if (obj instanceof Asn1Integer)
        {
            this.indirectReference = (Asn1Integer)obj;
            obj = vector.get(++offset).toPrimitive();
        }
        // Any element that is not a TaggedElement at this point is taken as the data value, and
        // the cast throws ClassCastException if it is not an AbstractValue.
        if (!(obj instanceof TaggedElement))
        {
            this.dataValue = (AbstractValue)obj;
            obj = vector.get(++offset).toPrimitive();
        }
        if (obj instanceof TaggedElement)
        {
            TaggedElement              tagged = (TaggedElement)obj;
            int                     tag = tagged.getTagNo();
            // Only tags 0, 1 and 2 are accepted; a tag of 3 ends in IllegalArgumentException.
            if (tag >= 0 && tag <= 2)
            {
                this.encoding = tag;
                this.encodedData = tagged.getObject();
            }
            else
            {
                throw new IllegalArgumentException("invalid encoding value: " + tag);
            }
        }
        else
            throw new IllegalArgumentException("No tagged object found in vector. Structure doesn't seem to be of type External");
    }

    public int hashCode()
    {
        int ret = 0;

        if (this.directReference != null)
        {
            ret = directReference.hashCode();
        }
        if (this.indirectReference != null)
        {
            ret ^= indirectReference.hashCode();
        }
        if (this.dataValue != null)
        {
            ret ^= dataValue.hashCode();
        }
        // Fields are mixed with XOR, and an absent optional part leaves ret unchanged.
        return ret ^ encodedData.hashCode();
    }

    final void encodeTo(
        Asn1Writer out) throws IOException
    {
        final ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        if (this.directReference != null)
            bOut.write(this.directReference.getEncoded());
        if (this.indirectReference != null)
            bOut.write(this.indirectReference.getEncoded());
        if (this.dataValue != null)
            bOut.write(this.dataValue.getEncoded());
        
        // The encoded data is wrapped again under the tag number kept from parsing, which the
        // constructor limited to 0 to 2.
        bOut.write(new TaggedElement(this.encoding, encodedData).getEncoded());

        // constructed, tag number 8
        out.writeTaggedEncoded(0x20, 8, bOut.toByteArray());
    }

    final boolean matchesValue(
        Asn1Object   obj)
    {
        if (!(obj instanceof ExternalData))
        {
            return false;
        }
    
        if (this == obj)
        {
            return true;
        }
    
        ExternalData other = (ExternalData) obj;

        // Only fields set on this side are compared, so an object that lacks an optional part
        // still matches one that has it.
        if (this.directReference != null)
        {
            if (other.directReference == null || !other.directReference.equals(this.directReference))
            {
                return false;
            }
        }

        if (this.indirectReference != null)
        {
            if (other.indirectReference == null || !other.indirectReference.equals(this.indirectReference))
            {
                return false;
            }
        }

        if (this.dataValue != null)
        {
            if (other.dataValue == null || !other.dataValue.equals(this.dataValue))
            {
                return false;
            }
        }

        return (this.encodedData.equals(other.encodedData));
    }
}
