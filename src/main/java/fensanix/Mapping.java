package fensanix;

/**
 * Response format of a new key: the encoding and the number of digits.
 */
public final class Mapping
{
  private final KeyAlgEncoding encoding;
  private final int length;

  /**
   * Both values are stored as given.
   */
  public Mapping(KeyAlgEncoding encoding, int length)
  {
    this.encoding = encoding;
    this.length = length;
  }

  public final KeyAlgEncoding getEncoding()
  {
    return this.encoding;
  }

  public final int getLength()
  {
    return this.length;
  }
}
