/*
 * Holds an ASN.1 PrintableString and encodes it with tag 19. Each content byte maps to the char of
 * the same value (0 to 255), and encoding maps each char back to a byte.
 */
package fensanix;

import java.io.IOException;

public final class PrintableString
        extends AbstractValue
        implements StringValue
{
    private String value;

    public PrintableString(byte[] value)
    {
        char[] buffer = new char[value.length];

        for (int i = 0; i != buffer.length; i++)
        {
            buffer[i] = (char)(value[i] & 0xFF);
        }
        this.value = new String(buffer);
    }

    public final String getValue()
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
            // This reverses the constructor's mapping, so decoding then encoding gives back the
            // same bytes.
            bytes[i] = ((byte)value[i]);
        }
        out.writeEncoded(19, bytes);
    }

    public final int hashCode()
    {
        return getValue().hashCode();
    }

    /**
     * It is equal only to another PrintableString with the same text, which keeps it consistent
     * with hashCode.
     */
    final boolean matchesValue(Asn1Object asn1Object)
    {
        if (!(asn1Object instanceof PrintableString)) {
            return false;
        }
        PrintableString other = (PrintableString)asn1Object;

        return getValue().equals(other.getValue());
    }

    public final String toString()
    {
        return this.value;
    }
}
