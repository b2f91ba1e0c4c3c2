package fensanix;

/**
 * Marker for the X.509 certificate structures.
 */
public interface Certificate
{
}
