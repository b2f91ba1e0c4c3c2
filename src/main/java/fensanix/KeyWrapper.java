package fensanix;

/**
 * MAC algorithm entry of the negotiation chains.
 */
public final class KeyWrapper extends BlockCipherBase
{
  public KeyWrapper(String macAlgorithmUri)
  {
    super(macAlgorithmUri);
  }
}
