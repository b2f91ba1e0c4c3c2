package fensanix;

import java.io.IOException;

/**
 * ASN.1 BIT STRING, kept as its content octets: the count of unused bits, then the bits.
 */
public final class ByteStringValue extends AbstractValue
{
  private byte[] contents;

  ByteStringValue(byte[] contents)
  {
    this.contents = contents;
  }

  /**
   * Unwraps tagged objects; the octets of an implicitly tagged value (such as the certificate's
   * [1] issuerUniqueID) are taken as the content. null returns null, any other type throws.
   */
  public static ByteStringValue getInstance(Object obj)
  {
    while (obj != null && !(obj instanceof ByteStringValue))
    {
      if (obj instanceof TaggedObject3)
      {
        return new ByteStringValue(((TaggedObject3)obj).getOctets());
      }
      if (!(obj instanceof TaggedObject2))
      {
        throw new IllegalArgumentException(new StringBuffer().append("illegal object in getInstance: ")
            .append(obj.getClass().getName()).toString());
      }
      obj = ((TaggedObject2)obj).getObject();
    }
    return (ByteStringValue)obj;
  }

  final void encode(Asn1Writer out) throws IOException
  {
    // 3 is the universal tag for BIT STRING.
    out.writeEncoded(3, contents);
  }

  public int hashCode()
  {
    return Button.hashBytes(contents);
  }

  final boolean matchesValue(Asn1Object o)
  {
    if (!(o instanceof ByteStringValue))
    {
      return false;
    }
    return Button.arraysEqual(contents, ((ByteStringValue)o).contents);
  }
}
