package fensanix;

/**
 * Marker for writers that take the indefinite-length (BER) form.
 */
public interface DerSequenceMarker
{
}
