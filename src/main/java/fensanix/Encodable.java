package fensanix;

/**
 * Encodable element of sequences and tagged objects.
 */
public interface Encodable extends ASN1Encodable
{
}
