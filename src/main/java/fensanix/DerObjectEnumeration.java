/*
 * Enumerates the ASN.1 objects in a byte array, reading one object ahead so hasMoreElements can
 * answer without parsing. A null from the parser ends the enumeration.
 */
package fensanix;

import java.io.IOException;
import java.util.Enumeration;

final class DerObjectEnumeration
        implements Enumeration
{
    private ASN1InputStream parser;
    private Object nextObject;

    public DerObjectEnumeration(byte[] data)
    {
        this.parser = new ASN1InputStream(data, true);
        this.nextObject = readNext();
    }

    public final boolean hasMoreElements()
    {
        return this.nextObject == null ? false : true;
    }

    public final Object nextElement()
    {
        Object o = this.nextObject;
        this.nextObject = readNext();
        return o;
    }

    private Object readNext()
    {
        try
        {
            return this.parser.readObject();
        }
        catch (IOException e)
        {
            // Read errors become an unchecked Asn1ParsingException, so both the constructor and
            // nextElement can throw it.
            throw new Asn1ParsingException(
                    new StringBuffer().append("malformed DER construction: ").append(e).toString(), e);
        }
    }
}
