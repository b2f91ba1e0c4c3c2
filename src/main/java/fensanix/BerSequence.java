package fensanix;

import java.io.IOException;
import java.util.Enumeration;

/** BER Sequence
 */
public final class BerSequence extends DerSequence
{
    /** Create an empty sequence
     */
    public BerSequence()
    {
    }

    /** Create a sequence from a vector of objects
     */
    public BerSequence(
        ArrayBuilder v)
    {
        super(v);
    }

    /**
     * Writes the elements between an indefinite-length header and two zero end-of-contents octets;
     * any other writer gets the inherited encoding.
     */
    void encode(Asn1Writer out) throws IOException
    {
        if (out instanceof DerOutputStream || out instanceof DerSequenceMarker)
        {
            // constructed SEQUENCE tag, indefinite length
            out.write(0x30);
            out.write(0x80);

            Enumeration e = elements();
            while (e.hasMoreElements())
            {
                out.writeObject(e.nextElement());
            }

            // These two zero octets end the indefinite length; without them a reader cannot find
            // where the sequence stops.
            out.write(0x00);
            out.write(0x00);
        }
        else
        {
            super.encode(out);
        }
    }
}
