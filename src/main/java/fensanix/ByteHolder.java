package fensanix;

/**
 * Holder of key bytes.
 */
public interface ByteHolder
{
  /**
   * The held key bytes; their length depends on the key type.
   */
  public byte[] getData();
}
