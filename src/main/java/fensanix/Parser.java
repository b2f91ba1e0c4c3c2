package fensanix;

/**
 * Handler of one key package format.
 */
public abstract class Parser
{
  /**
   * ServerFinishedMessage reaches a subclass through the key package format's algorithm type, and
   * each subclass handles both directions of one format.
   */
  public Parser()
  {
  }

  /**
   * Client side: reads the key from the server's container.
   */
  protected abstract SeedSource processServerFinished(Secret session, KeyContainer container)
      throws CryptoException, KeyDataException;

  /**
   * Server side: fills the container with the key for the session.
   */
  protected abstract SeedSource processServerHello(Secret session, SecurityProfile profile,
      KeyContainer container) throws CryptoException, KeyDataException;
}
