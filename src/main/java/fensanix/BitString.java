package fensanix;

import java.io.IOException;

/**
 * ASN.1 BIT STRING, kept as its content octets: the count of unused bits, then the bits.
 */
public final class BitString extends AbstractValue
{
  private byte[] contents;

  BitString(byte[] contents)
  {
    // The array is stored as given. In contents 03 A8, the five bits 10101 are used and the low
    // three bits of A8 are not.
    this.contents = contents;
  }

  /**
   * Unwraps tagged objects; the octets of an implicitly tagged value (such as the certificate's
   * [1] issuerUniqueID) are taken as the content. null returns null, any other type throws.
   */
  public static BitString getInstance(Object obj)
  {
    while (obj != null && !(obj instanceof BitString))
    {
      if (obj instanceof OctetString)
      {
        // An OctetString here is the content of an implicitly tagged BIT STRING.
        return new BitString(((OctetString)obj).getOctets());
      }
      if (!(obj instanceof Asn1TaggedObject))
      {
        throw new IllegalArgumentException(new StringBuffer().append("illegal object in getInstance: ")
            .append(obj.getClass().getName()).toString());
      }
      obj = ((Asn1TaggedObject)obj).getObject();
    }
    return (BitString)obj;
  }

  final void encode(Asn1Writer out) throws IOException
  {
    // 3 is the universal tag for BIT STRING.
    out.writeEncoded(3, contents);
  }

  public int hashCode()
  {
    // Hashes the same octets that matchesValue compares, unused-bit count included.
    return Button.hashBytes(contents);
  }

  final boolean matchesValue(Asn1Object o)
  {
    if (!(o instanceof BitString))
    {
      return false;
    }
    return Button.arraysEqual(contents, ((BitString)o).contents);
  }
}
