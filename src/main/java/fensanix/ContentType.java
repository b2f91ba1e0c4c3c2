package fensanix;

import java.io.IOException;

/**
 * ASN.1 INTEGER, kept as its two's complement content octets.
 */
public final class ContentType extends AbstractValue
{
  private byte[] bytes;

  ContentType(byte[] bytes)
  {
    this.bytes = bytes;
  }

  /**
   * Shortest two's complement form, for example 0 gives 00, 128 gives 00 80 and -129 gives FF 7F.
   */
  public ContentType(int value)
  {
    int len = 4;

    while (len > 1)
    {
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
      bytes[i] = (byte)(value >> (8 * (len - 1 - i)));
    }
  }

  /**
   * Unwraps tagged objects (the certificate version is [0] EXPLICIT INTEGER); the octets of an
   * implicitly tagged value are taken as the content. null returns null, any other type throws.
   */
  public static ContentType getInstance(Object obj)
  {
    while (obj != null && !(obj instanceof ContentType))
    {
      if (obj instanceof TaggedObject3)
      {
        return new ContentType(((TaggedObject3)obj).getOctets());
      }
      if (!(obj instanceof TaggedObject2))
      {
        throw new IllegalArgumentException(new StringBuffer().append("illegal object in getInstance: ")
            .append(obj.getClass().getName()).toString());
      }
      obj = ((TaggedObject2)obj).getObject();
    }
    return (ContentType)obj;
  }

  final void encode(Asn1Writer out) throws IOException
  {
    // 2 is the universal tag for INTEGER.
    out.writeEncoded(2, bytes);
  }

  public int hashCode()
  {
    return Button.hashBytes(bytes);
  }

  final boolean matchesValue(Asn1Object o)
  {
    if (!(o instanceof ContentType))
    {
      return false;
    }
    return Button.arraysEqual(bytes, ((ContentType)o).bytes);
  }
}
