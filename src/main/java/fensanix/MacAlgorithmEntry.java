package fensanix;

/**
 * MAC algorithm entry of the negotiation chains.
 */
public final class MacAlgorithmEntry extends AlgorithmEntry
{
  /**
   * The URI is passed to AlgorithmEntry unchanged.
   */
  public MacAlgorithmEntry(String macAlgorithmUri)
  {
    super(macAlgorithmUri);
  }
}
