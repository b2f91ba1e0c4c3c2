package fensanix;

/**
 * A signature.
 */
public interface SignatureData
{
}
