package fensanix;

/**
 * A pre-shared key entry.
 */
public interface KeyData
{
}
