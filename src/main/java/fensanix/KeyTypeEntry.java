package fensanix;

/**
 * Key type entry of the negotiation chains.
 */
public final class KeyTypeEntry extends AlgorithmEntry
{
  /**
   * The URI is passed to AlgorithmEntry unchanged.
   */
  public KeyTypeEntry(String keyTypeUri)
  {
    super(keyTypeUri);
  }
}
