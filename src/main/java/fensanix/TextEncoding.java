package fensanix;

/**
 * Kinds of text that TextEncoder prepares before it is turned into bytes.
 */
public final class TextEncoding
{
  /**
   * Compared by identity; the private constructor keeps these two the only instances.
   */
  public static final TextEncoding PASSWORD = new TextEncoding();
  public static final TextEncoding IDENTIFIER = new TextEncoding();

  private TextEncoding()
  {
  }
}
