package fensanix;

import java.io.IOException;

/**
 * ASN.1 INTEGER, kept as its two's complement content octets.
 */
public final class Asn1Integer extends AbstractValue
{
  private byte[] bytes;

  Asn1Integer(byte[] bytes)
  {
    // The array is stored as given, without a copy.
    this.bytes = bytes;
  }

  /**
   * Shortest two's complement form, for example 0 gives 00, 128 gives 00 80 and -129 gives FF 7F.
   */
  public Asn1Integer(int value)
  {
    int len = 4;

    while (len > 1)
    {
      // One octet fewer is enough while the bits it would drop are all copies of the sign. For 128
      // at len 2, 128 >> 7 is 1, so two octets stay.
      int top = value >> (8 * (len - 1) - 1);
      if (top != 0 && top != -1)
      {
        break;
      }
      len--;
    }
    this.bytes = new byte[len];
    for (int i = 0; i != len; i++)
    {
      // Octets are written most significant first.
      bytes[i] = (byte)(value >> (8 * (len - 1 - i)));
    }
  }

  /**
   * Unwraps tagged objects (the certificate version is [0] EXPLICIT INTEGER); the octets of an
   * implicitly tagged value are taken as the content. null returns null, any other type throws.
   */
  public static Asn1Integer getInstance(Object obj)
  {
    while (obj != null && !(obj instanceof Asn1Integer))
    {
      if (obj instanceof OctetString)
      {
        // An OctetString here is the content of an implicitly tagged INTEGER.
        return new Asn1Integer(((OctetString)obj).getOctets());
      }
      if (!(obj instanceof Asn1TaggedObject))
      {
        throw new IllegalArgumentException(new StringBuffer().append("illegal object in getInstance: ")
            .append(obj.getClass().getName()).toString());
      }
      obj = ((Asn1TaggedObject)obj).getObject();
    }
    return (Asn1Integer)obj;
  }

  final void encode(Asn1Writer out) throws IOException
  {
    // 2 is the universal tag for INTEGER.
    out.writeEncoded(2, bytes);
  }

  public int hashCode()
  {
    // Hashes the same octets that matchesValue compares.
    return Button.hashBytes(bytes);
  }

  final boolean matchesValue(Asn1Object o)
  {
    if (!(o instanceof Asn1Integer))
    {
      return false;
    }
    return Button.arraysEqual(bytes, ((Asn1Integer)o).bytes);
  }
}
