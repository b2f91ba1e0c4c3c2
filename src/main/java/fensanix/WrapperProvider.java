package fensanix;

/**
 * Key type entry of the negotiation chains.
 */
public final class WrapperProvider extends BlockCipherBase
{
  public WrapperProvider(String keyTypeUri)
  {
    super(keyTypeUri);
  }
}
