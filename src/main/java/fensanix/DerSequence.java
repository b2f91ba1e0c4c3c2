package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A DER encoded sequence of objects.
 */
public class DerSequence extends SequenceBase
{
    /**
     * create an empty sequence
     */
    public DerSequence()
    {
    }

    /**
     * create a sequence containing a vector of objects.
     */
    public DerSequence(ArrayBuilder vector)
    {
        // Elements are added in vector order, which is also the order they are encoded.
        for (int i = 0; i != vector.items.size(); i++)
        {
            this.addObject(vector.get(i));
        }
    }

    void encodeTo(Asn1Writer out) throws IOException
    {
        // Children are encoded into a buffer first, because the length must be known before the
        // tag and length are written.
        final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        final Asn1Writer         dOut = new Asn1Writer(bOut);
        for (Enumeration e = this.elements(); e.hasMoreElements();)
        {
          dOut.writeObject(e.nextElement());
        }
        dOut.close();
        
        // constructed SEQUENCE
        out.writeEncoded(0x30, bOut.toByteArray());
    }
}
