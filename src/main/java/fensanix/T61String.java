/*
 * Holds an ASN.1 T61String with the same byte-per-char mapping as PrintableString and encodes it
 * with tag 20. Equality and hashing use the text only.
 */
package fensanix;

import java.io.IOException;

public final class T61String
        extends AbstractValue
        implements StringValue
{
    private String value;

    public T61String(byte[] value)
    {
        char[] buffer = new char[value.length];

        for (int i = 0; i != buffer.length; i++)
        {
            // Each byte is masked to 0..255, so negative bytes become chars 128 to 255 rather than
            // sign-extended values; for example, byte -23 becomes char 233.
            buffer[i] = (char)(value[i] & 0xFF);
        }
        this.value = new String(buffer);
    }

    public final String getValue()
    {
        return this.value;
    }

    public final String toString()
    {
        return this.value;
    }

    final void encode(Asn1Writer out)
            throws IOException
    {
        char[] value = this.value.toCharArray();
        byte[] bytes = new byte[value.length];

        for (int i = 0; i != value.length; i++)
        {
            bytes[i] = ((byte)value[i]);
        }
        out.writeEncoded(20, bytes);
    }

    final boolean matchesValue(Asn1Object asn1Object)
    {
        if (!(asn1Object instanceof T61String)) {
            return false;
        }
        return getValue().equals(((T61String)asn1Object).getValue());
    }

    public final int hashCode()
    {
        return getValue().hashCode();
    }
}
