package fensanix;

/**
 * Gives the ASN.1 primitive a value is compared by.
 */
public interface AsnConvertible
{
  /**
   * Values whose records are equal are treated as the same value.
   */
  Asn1Object asRecord();
}
