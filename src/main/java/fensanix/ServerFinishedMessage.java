/*
 * Handles the server's final provisioning message, KeyProvServerFinished, in both directions. The
 * first constructor wraps a received message, which createResponse processes: it checks the
 * status, takes the key from the package through the session's packaging parser, verifies the
 * server's MAC over the session transcript, and only then gives the seed to the session's user.
 * The second constructor builds an outgoing message that carries only a status.
 */
package fensanix;

/**
 * The KeyProvServerFinished message: the key package and the server's key confirmation MAC.
 */
public final class ServerFinishedMessage extends ClientSessionProtocol
{
  private final ServerFinished message;

  private final HeaderSink log = HeaderSink.getInstance();

  public ServerFinishedMessage(final ServerFinished message)
  {
    this.message = message;
  }

  /**
   * session may be null, for an error raised before any session exists. The message then carries
   * no SessionID and no extensions.
   */
  public ServerFinishedMessage(final Secret session, final ErrorCode statusCode)
  {
    this.message = new ServerFinished();
    this.message.setVersion("1.0");
    this.message.setStatus(statusCode);
    if (session != null)
    {
      this.message.setSessionId(session.getId());
      FensanixMessage.attachExtensions(session, this.message.getExtensions());
    }
  }

  protected final void buildMessage(final Secret session, final SecurityProfile profile)
  {
    this.log.info("Creating server finished", session.getId());
  }

  /**
   * Client side: takes the key from the package once the server's MAC over the exchange is
   * verified, and hands it to the session's user. Nothing is sent in reply.
   */
  protected final FensanixMessage createResponse(final Secret session, final SecurityProfile profile)
      throws CryptoException
  {
    this.log.info("Processing server finished", session.getId());
    // A non-success status is rethrown with the server's own code, before any session field is
    // looked at.
    if (this.message.getStatus() != ErrorCode.SUCCESS)
    {
      final String error = "Status was not SUCCESS.";
      this.log.error(error, session.getId());
      throw new CryptoException(this.message.getStatus(), error);
    }
    NullCheck.checkPresent(session.getPackaging(), "Key package format missing on session",
        ErrorCode.ABORT, session, true);
    NullCheck.checkPresent(session.getMacAlgorithm(), "Mac algorithm missing on session",
        ErrorCode.ABORT, session, true);
    NullCheck.checkPresent(session.getUser(), "User is missing on session",
        ErrorCode.ABORT, session, true);

    final SeedSource seed;
    try
    {
      // A malformed container is turned into ABORT here. The seed is held in a local until the MAC
      // check passes.
      seed = session.getPackaging().getAlgorithmType().getParser().processServerFinished(session,
          this.message.getKeyPackage().getKeyContainer());
    }
    catch (final KeyDataException error)
    {
      this.log.error("Invalid key: " + error.getMessage(), session.getId());
      throw new CryptoException(ErrorCode.ABORT, "Invalid key: " + error.getMessage());
    }

    final String macAlgorithm = session.getMacAlgorithm().getName();
    // The MAC is recomputed with the session's MAC key over the recorded transcript. On a mismatch
    // it throws MAC_CONFIRMATION_ERROR and leaves the user's seed unchanged.
    final byte[] mac = KeyDerivation.computeMac1(macAlgorithm, session.getMacKey(),
        session.getTranscript());
    if (!Button.arraysEqual(mac, this.message.getMac().getMacValue()))
    {
      final String error = "Server MAC is invalid";
      this.log.error(error, session.getId());
      throw new CryptoException(ErrorCode.MAC_CONFIRMATION_ERROR, error);
    }

    session.getUser().setSeed(seed);
    this.log.info("Server finished processed", session.getId());
    return null;
  }

  public final String getVersion()
  {
    return this.message.getVersion();
  }

  protected final ExtensionList getExtensionsType()
  {
    return this.message.getExtensions();
  }

  protected final void bindSession(final Secret session)
  {
    this.message.setSessionId(session.getId());
  }

  public final String toXml()
  {
    return this.message.toXml();
  }

  public final String toString()
  {
    return "KeyProvServerFinished";
  }
}
