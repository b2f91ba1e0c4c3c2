/*
 * ASN.1 OCTET STRING that keeps the caller's array itself. Hashing and matching go by content
 * through the Button byte helpers, so a null array hashes to 0 and matches only another null.
 */
package fensanix;

import java.io.IOException;

/**
 * ASN.1 OCTET STRING.
 */
public class OctetString extends AbstractValue
{
  private byte[] octets;

  public OctetString(byte[] octets)
  {
    this.octets = octets;
  }

  public byte[] getOctets()
  {
    return octets;
  }

  void encode(Asn1Writer out) throws IOException
  {
    // 4 is the universal tag for OCTET STRING.
    out.writeEncoded(4, octets);
  }

  public int hashCode()
  {
    return Button.hashBytes(octets);
  }

  final boolean matchesValue(Asn1Object o)
  {
    if (!(o instanceof OctetString))
    {
      return false;
    }
    return Button.arraysEqual(octets, ((OctetString)o).octets);
  }
}
