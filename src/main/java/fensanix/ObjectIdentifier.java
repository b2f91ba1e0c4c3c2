/*
 * Represents an ASN.1 object identifier as its dotted string. Instances come from a validated
 * dotted string or from encoded content bytes, which the byte constructor decodes arc by arc.
 * encode turns the string back into base-128 content and writes it with tag 6, the universal
 * OBJECT IDENTIFIER tag. Both matchesValue and hashCode rest on the string alone.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ObjectIdentifier
        extends AbstractValue
{
    private String identifier;

    /**
     * Unwraps Asn1TaggedObject layers until an OID is reached. An OctetString's octets are decoded
     * as OID content. null returns null, and any other type throws.
     */
    public static ObjectIdentifier getInstance(Object obj)
    {
        while ((obj != null) && (!(obj instanceof ObjectIdentifier))) {
            if ((obj instanceof OctetString)) {
                return new ObjectIdentifier(((OctetString)obj).getOctets());
            }
            if (!(obj instanceof Asn1TaggedObject)) {
                throw new IllegalArgumentException(
                        new StringBuffer().append("illegal object in getInstance: ")
                                .append(obj.getClass().getName()).toString());
            }
            obj = ((Asn1TaggedObject)obj).getObject();
        }
        return (ObjectIdentifier)obj;
    }

    // Decodes base-128 arcs; switches to big integers once an arc no longer fits a long.
    ObjectIdentifier(byte[] bytes)
    {
        StringBuffer objId = new StringBuffer();
        long value = 0L;
        BigBase128Int bigValue = null;
        boolean first = true;

        for (int i = 0; i != bytes.length; i++)
        {
            int b = bytes[i] & 0xFF;
            // Below 2^55, a further 7-bit shift stays below 2^62, so the long cannot overflow; at
            // or above that bound the arc continues in bigValue.
            if (value < 36028797018963968L)
            {
                value = value << 7 | b & 0x7F;
                if ((b & 0x80) == 0)
                {
                    if (first)
                    {
                        // The first encoded arc holds two arcs: 40 times the first plus the
                        // second. First values of 0 to 2 are possible, and anything from 80 up
                        // counts under 2. For example, byte 0x2A is 42, which gives "1.2".
                        switch ((int)value / 40)
                        {
                            case 0:
                                objId.append('0');
                                break;
                            case 1:
                                objId.append('1');
                                value -= 40L;
                                break;
                            default:
                                objId.append('2');
                                value -= 80L;
                        }
                        first = false;
                    }
                    objId.append('.');
                    // For example, bytes 0x86 0x48 give (6 << 7) | 0x48 = 840, which is appended
                    // as ".840".
                    objId.append(value);
                    value = 0L;
                }
            }
            else
            {
                if (bigValue == null) {
                    // The partial value already collected in the long is carried over before the
                    // next group is shifted in.
                    bigValue = BigBase128Int.fromLong(value);
                }
                bigValue = bigValue.shiftLeft(7);
                bigValue = bigValue.add(BigBase128Int.fromLong(b & 0x7F));
                if ((b & 0x80) == 0)
                {
                    objId.append('.');
                    objId.append(bigValue);
                    bigValue = null;
                    value = 0L;
                }
            }
        }
        this.identifier = objId.toString();
    }

    public ObjectIdentifier(String identifier)
    {
        boolean isValid = true;
        // A valid string has at least three characters and a first arc of 0, 1 or 2 followed by
        // '.', then digits and single periods, scanned from the end. The scan sets periodAllowed
        // after each digit, so "1.2.840" passes while "1..2", "1.2." and "3.1" are rejected.
        if ((identifier.length() >= 3) && (identifier.charAt(1) == '.')) {
            char first = identifier.charAt(0);
            if ((first >= '0') && (first <= '2'))
            {
                boolean periodAllowed = false;
                for (int i = identifier.length() - 1; i >= 2; i--)
                {
                    char ch = identifier.charAt(i);
                    if (('0' <= ch) && (ch <= '9'))
                    {
                        periodAllowed = true;
                        continue;
                    }
                    if (ch == '.')
                    {
                        if (!periodAllowed)
                        {
                            isValid = false;
                            break;
                        }
                        periodAllowed = false;
                        continue;
                    }
                    isValid = false;
                    break;
                }
                if (isValid) {
                    // The final value reflects the character at index 2, so the text right after
                    // the first period must be a digit.
                    isValid = periodAllowed;
                }
            }
            else
            {
                isValid = false;
            }
        }
        else
        {
            isValid = false;
        }
        if (!isValid) {
            throw new IllegalArgumentException(new StringBuffer().append("string ")
                    .append(identifier).append(" not an OID").toString());
        }
        this.identifier = identifier;
    }

    public final String getId()
    {
        return this.identifier;
    }

    // Writes the value in base 128, high groups first, with the continuation bit set on all but the last.
    private static void writeBase128(OutputStream out, long value)
            throws IOException
    {
        // Each nested test adds one more leading 7-bit group with the continuation bit set, and
        // write keeps only the low 8 bits of each int. For example, 840 writes (840 >> 7) | 0x80 =
        // 0x86, then 840 & 0x7F = 0x48.
        if (value >= 128L)
        {
            if (value >= 16384L)
            {
                if (value >= 2097152L)
                {
                    if (value >= 268435456L)
                    {
                        if (value >= 34359738368L)
                        {
                            if (value >= 4398046511104L)
                            {
                                if (value >= 562949953421312L)
                                {
                                    if (value >= 72057594037927936L) {
                                        out.write((int)(value >> 56) | 0x80);
                                    }
                                    out.write((int)(value >> 49) | 0x80);
                                }
                                out.write((int)(value >> 42) | 0x80);
                            }
                            out.write((int)(value >> 35) | 0x80);
                        }
                        out.write((int)(value >> 28) | 0x80);
                    }
                    out.write((int)(value >> 21) | 0x80);
                }
                out.write((int)(value >> 14) | 0x80);
            }
            out.write((int)(value >> 7) | 0x80);
        }
        out.write((int)value & 0x7F);
    }

    private static void writeBigBase128(OutputStream out, BigBase128Int value)
            throws IOException
    {
        // This is the number of 7-bit groups, rounded up. A value whose bit length is 0 is written
        // as a single 0 byte.
        int byteCount = (value.bitLength() + 6) / 7;
        if (byteCount == 0)
        {
            out.write(0);
        }
        else
        {
            BigBase128Int tmpValue = value;
            byte[] tmp = new byte[byteCount];
            // Groups are filled from the last byte backwards, all with the continuation bit, which
            // is then cleared on the last byte.
            for (int i = byteCount - 1; i >= 0; i--)
            {
                tmp[i] = ((byte)(tmpValue.intValue() & 0x7F | 0x80));
                tmpValue = tmpValue.shiftRight(7);
            }
            tmp[byteCount - 1] &= 0x7F;
            out.write(tmp);
        }
    }

    final void encode(Asn1Writer out)
            throws IOException
    {
        OidTokenizer tok = new OidTokenizer(this.identifier);

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1Writer aOut = new Asn1Writer(bOut);

        // The first two arcs are combined into one value, first * 40 + second, so "1.2.840" starts
        // with 42 (0x2A).
        writeBase128(bOut,
                Integer.parseInt(tok.nextToken()) * 40 + Integer.parseInt(tok.nextToken()));
        while (tok.hasMoreTokens())
        {
            String token = tok.nextToken();
            // Tokens under 18 digits are below 10^17 and fit in a long; longer tokens go through
            // BigBase128Int.
            if (token.length() < 18) {
                writeBase128(bOut, Long.parseLong(token));
            } else {
                writeBigBase128(bOut, new BigBase128Int(token));
            }
        }
        aOut.close();

        out.writeEncoded(6, bOut.toByteArray());
    }

    public final int hashCode()
    {
        return this.identifier.hashCode();
    }

    /**
     * Only the dotted strings are compared, matching hashCode; an object of any other class never
     * matches.
     */
    final boolean matchesValue(Asn1Object asn1Object)
    {
        if (!(asn1Object instanceof ObjectIdentifier)) {
            return false;
        }
        return this.identifier.equals(((ObjectIdentifier)asn1Object).identifier);
    }

    public final String toString()
    {
        return this.identifier;
    }
}
