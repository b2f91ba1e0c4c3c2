package fensanix;

/**
 * Splits a dotted object identifier into its arcs.
 */
final class OidTokenizer
{
  /**
   * Set once here; the tokenizer works on the stored string and index.
   */
  private String oid;
  private int index;

  OidTokenizer(String oid)
  {
    this.oid = oid;
    this.index = 0;
  }

  boolean hasMoreTokens()
  {
    return index != -1;
  }

  /**
   * The text up to the next dot, or to the end; after the last arc hasMoreTokens is false.
   */
  String nextToken()
  {
    if (index == -1)
    {
      return null;
    }

    String token;
    int end = oid.indexOf('.', index);
    if (end == -1)
    {
      token = oid.substring(index);
      // An index of -1 marks the end. A string without dots yields itself as the single token, and
      // "" yields one empty token.
      index = -1;
      return token;
    }

    token = oid.substring(index, end);
    // Skips the dot, so "1.2." yields "1", "2" and then an empty last token.
    index = end + 1;
    return token;
  }
}
