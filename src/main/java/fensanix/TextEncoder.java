package fensanix;

/**
 * Prepares passwords and identifiers for hashing; both are used as given.
 */
public final class TextEncoder
{
  /**
   * Returns text unchanged for either encoding, null included.
   */
  public static String encode(TextEncoding encoding, String text)
  {
    return text;
  }
}
