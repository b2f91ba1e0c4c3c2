package fensanix;

/**
 * Marker for values that are always tagged explicitly (ASN.1 CHOICE).
 */
public interface ExplicitMarker
{
}
