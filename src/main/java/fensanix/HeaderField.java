package fensanix;

/**
 * A field of a log record.
 */
public final class HeaderField
{
  /**
   * This is the only instance; the constructor is private.
   */
  public static final HeaderField DEFAULT = new HeaderField();

  private HeaderField()
  {
  }
}
