package fensanix;

import java.io.IOException;

/**
 * ASN.1 OCTET STRING.
 */
public class TaggedObject3 extends AbstractValue
{
  private byte[] octets;

  public TaggedObject3(byte[] octets)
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
    if (!(o instanceof TaggedObject3))
    {
      return false;
    }
    return Button.arraysEqual(octets, ((TaggedObject3)o).octets);
  }
}
