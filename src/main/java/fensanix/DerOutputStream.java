package fensanix;

import java.io.IOException;
import java.io.OutputStream;

/** DER output writer
 */
public final class DerOutputStream extends Asn1Writer
{
    /** Initialize with stream
     * @param dst Destination stream 
     */
    public DerOutputStream(OutputStream dst)
    {
        super(dst);
    }

    /** Write object
     * @param src Source
     * @exception IOException in case of I/O related problems
     */
    public void writeObject(Object src) throws IOException
    {
        // Null is written as an ASN.1 NULL. Primitives encode themselves, other encodables are
        // converted first, and anything else throws IOException.
        if (src == null)
        {
            writeNull();
        }
        else if (src instanceof Asn1Object)
        {
            ((Asn1Object)src).encode(this);
        }
        else if (src instanceof ASN1Encodable)
        {
            ((ASN1Encodable)src).toPrimitive().encode(this);
        }
        else
        {
            throw new IOException("object not ASN1Encodable");
        }
    }
}
