package fensanix;

import java.io.IOException;

/**
 * ASN.1 primitive: a value that writes its own encoding.
 */
public abstract class Asn1Object extends EncodableObject
{
  public Asn1Object toPrimitive()
  {
    return this;
  }

  /**
   * Writers call encode; classes that name their encoder encodeTo are reached through it.
   */
  void encode(Asn1Writer out) throws IOException
  {
    encodeTo(out);
  }

  void encodeTo(Asn1Writer out) throws IOException
  {
    // Reached only when a subclass overrides neither encode nor encodeTo, so such a value cannot
    // be written.
    throw new IOException("object has no encoding");
  }
}
