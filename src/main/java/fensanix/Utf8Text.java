/*
 * ASN.1 UTF8String whose constructor decodes raw UTF-8 bytes into a Java string by hand, and whose
 * encode turns the string back into UTF-8 under universal tag 12. Decoding takes two passes: the
 * first sizes the char array from the lead bytes, the second fills it, writing a surrogate pair
 * for each 4-byte sequence. Equality and hashing use the decoded string.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Utf8Text extends AbstractValue implements StringValue
{
    private String value;

    Utf8Text(byte[] nameBytes)
    {
        int length = 0;
        int maxLength = nameBytes.length;

        // Counting pass: a 4-byte lead counts two chars because it becomes a surrogate pair; every
        // other lead counts one.
        for (int i = 0; i < maxLength; length++)
        {
            if ((nameBytes[i] & 0xf0) == 0xf0)
            {
                length++;
                i += 4;
            }
            else if ((nameBytes[i] & 0xe0) == 0xe0)
            {
                i += 3;
            }
            else if ((nameBytes[i] & 0xc0) == 0xc0)
            {
                i += 2;
            }
            else
            {
                i++;
            }
        }

        char[] nameVal = new char[length];

        // Masks are tested longest first, since 0xC0 also matches 3- and 4-byte leads. A lead byte
        // too near the end for its continuation bytes drives an index past the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, j = 0; i < maxLength; j++)
        {
            if ((nameBytes[i] & 0xf0) == 0xf0)
            {
                // 4-byte sequence, stored as a surrogate pair
                int codePoint = ((nameBytes[i] & 0x07) << 18)
                    | ((nameBytes[i + 1] & 0x3f) << 12)
                    | ((nameBytes[i + 2] & 0x3f) << 6)
                    | (nameBytes[i + 3] & 0x3f);
                // F0 9F 98 80 gives code point 0x1F600, so u = 0xF600, w1 = 0xD83D and w2 =
                // 0xDE00.
                int u = codePoint - 0x10000;
                char w1 = (char) (0xD800 | (u >> 10));
                char w2 = (char) (0xDC00 | (u & 0x3FF));
                nameVal[j++] = w1;
                nameVal[j] = w2;
                i += 4;
            }
            else if ((nameBytes[i] & 0xe0) == 0xe0)
            {
                // E2 82 AC gives (2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
                nameVal[j] = (char)(((nameBytes[i] & 0x0f) << 12)
                    | ((nameBytes[i + 1] & 0x3f) << 6)
                    | (nameBytes[i + 2] & 0x3f));
                i += 3;
            }
            else if ((nameBytes[i] & 0xd0) == 0xd0)
            {
                nameVal[j] = (char)(((nameBytes[i] & 0x1f) << 6)
                    | (nameBytes[i + 1] & 0x3f));
                i += 2;
            }
            else if ((nameBytes[i] & 0xc0) == 0xc0)
            {
                nameVal[j] = (char)(((nameBytes[i] & 0x1f) << 6)
                    | (nameBytes[i + 1] & 0x3f));
                i += 2;
            }
            else
            {
                // Covers ASCII and also any stray continuation byte from 0x80 to 0xBF, which
                // becomes the char of the same value.
                nameVal[j] = (char)(nameBytes[i] & 0xff);
                i += 1;
            }
        }

        this.value = new String(nameVal);
    }


    public String getValue()
    {
        return this.value;
    }
    
    
    public String toString()
    {
        return this.value;
    }
    
    
    public int hashCode()
    {
        return this.getValue().hashCode();
    }
    
    
    final boolean matchesValue(Asn1Object other)
    {
        if (false == other instanceof Utf8Text)
        {
            return false;
        }
        
        Utf8Text another = (Utf8Text)other;
        
        return this.getValue().equals(another.getValue());
    }


    
    final void encode(Asn1Writer out) throws IOException
    {
        char[] chars = this.value.toCharArray();

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        for (int i = 0; i != chars.length; i++)
        {
            char ch = chars[i];

            if (ch < 0x0080)
            {
                bOut.write(ch);
            }
            else if (ch < 0x0800)
            {
                // Two bytes for U+0080 to U+07FF: 0xE9 becomes C3 A9.
                bOut.write(0xc0 | (ch >> 6));
                bOut.write(0x80 | (ch & 0x3f));
            }
            // surrogate pair
            else if (ch >= 0xD800 && ch <= 0xDFFF)
            {
                // A surrogate must be followed by another char. A lone one at the end, or a low
                // surrogate in first place, throws IllegalStateException.
                if (i + 1 >= chars.length)
                {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                char W1 = ch;
                ch = chars[++i];
                char W2 = ch;
                if (W1 > 0xDBFF)
                {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                // Reverses the constructor's split: 0xD83D and 0xDE00 give 0x1F600, written as F0
                // 9F 98 80.
                int codePoint = (((W1 & 0x03FF) << 10) | (W2 & 0x03FF)) + 0x10000;
                bOut.write(0xf0 | (codePoint >> 18));
                bOut.write(0x80 | ((codePoint >> 12) & 0x3F));
                bOut.write(0x80 | ((codePoint >> 6) & 0x3F));
                bOut.write(0x80 | (codePoint & 0x3F));
            }
            else
            {
                // The remaining BMP chars, from U+0800 up, take three bytes.
                bOut.write(0xe0 | (ch >> 12));
                bOut.write(0x80 | ((ch >> 6) & 0x3F));
                bOut.write(0x80 | (ch & 0x3F));
            }
        }

        out.writeEncoded(12, bOut.toByteArray());
    }
}
