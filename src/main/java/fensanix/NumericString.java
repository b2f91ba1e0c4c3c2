/*
 * ASN.1 NumericString kept as a Java string: the constructor maps each byte to the char of the
 * same value from 0 to 255, and encode maps each char back to one byte written under tag 18.
 * Equality and hashing use the string text.
 */
package fensanix;

import java.io.IOException;

public final class NumericString extends AbstractValue implements StringValue
{
    
    public NumericString(byte[] bytes)
    {
        char[] chars = new char[bytes.length];

        for (int i = 0; i != chars.length; i++)
        {
            chars[i] = (char)(bytes[i] & 0xff);
        }

        this.value = new String(chars);
    }


    public String getValue()
    {
        return this.value;
    }
    
    
    public String toString()
    {
        return this.value;
    }
    
    
    final void encode(Asn1Writer out) throws IOException
    {
        char[] chars = this.value.toCharArray();
        
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i != chars.length; i++)
        {
            // Chars from the constructor all lie from 0 to 255, so this cast gives back the
            // original bytes.
            bytes[i] = (byte)chars[i];
        }
        
        out.writeEncoded(18,bytes);
    }

    
    public int hashCode()
    {
        return this.getValue().hashCode();
    }


    final boolean matchesValue(Asn1Object other)
    {
        if (false == other instanceof NumericString)
        {
            return false;
        }
        
        NumericString another = (NumericString)other;
        
        return this.getValue().equals(another.getValue());
    }


    private String value;
}
