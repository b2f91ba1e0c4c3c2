/*
 * Holds an ASN.1 UTCTime value as a string and encodes it under tag 23; equality and hash code
 * follow the string alone.
 */
package fensanix;

import java.io.IOException;

public final class UtcTime
  extends Asn1Object
{

  private String value;

  /**
   * basic constructor
   */
  UtcTime(byte[] string)
  {
    char[] chars = new char[string.length];

    for (int i = 0; i != chars.length; i++)
    {
      // Each byte maps to the char of the same unsigned value, so 0x80 becomes U+0080 rather than
      // a negative char.
      chars[i] = (char)(string[i] & 0xff);
    }

    this.value = new String(chars);
  }


  final void encode(Asn1Writer out)
    throws IOException
  {
    out.writeEncoded(23, value.getBytes());
  }

  public final boolean equals(Object o)
  {
    if (o == null || !(o instanceof UtcTime))
    {
      return false;
    }

    return value.equals(((UtcTime)o).value);
  }

  public final int hashCode()
  {
    return value.hashCode();
  }
}
