package fensanix;

/**
 * Anything that can be turned into an ASN.1 primitive for encoding.
 */
public interface ASN1Encodable
{
  /**
   * The primitive form this value is written and compared by.
   */
  Asn1Object toPrimitive();
}
