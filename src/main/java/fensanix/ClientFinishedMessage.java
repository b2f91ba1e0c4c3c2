/*
 * Builds and answers the client's nonce message around a ClientFinished element. buildMessage
 * checks that the session has an encryption algorithm and key, attaches authentication data, and
 * draws a random nonce, which it stores on the session and puts into the message in encrypted
 * form. bindSession then copies the server's session id into the message. On the server side the
 * session comes from the profile's secret holder, and errors are answered with a
 * ServerFinishedMessage that carries the status code.
 */
package fensanix;

/**
 * The KeyProvClientNonce message: R_C encrypted with K, and the client's authentication data.
 */
public final class ClientFinishedMessage extends FensanixMessage
{
  private final ClientFinished message;

  private final HeaderSink log = HeaderSink.getInstance();

  /**
   * A nonce message to build for the session of the server hello.
   */
  public ClientFinishedMessage()
  {
    this.message = new ClientFinished();
  }

  public ClientFinishedMessage(final ClientFinished message)
  {
    this.message = message;
  }

  protected final void buildMessage(final Secret session, final SecurityProfile profile)
      throws CryptoException
  {
    this.log.info("Creating client nonce", session.getId());
    NullCheck.checkPresent(session.getEncryptionAlgorithm(), "Encryption algorithm missing on session",
        ErrorCode.ABORT, session, true);
    NullCheck.checkPresent(session.getEncKey(), "Encryption key missing on session",
        ErrorCode.ABORT, session, true);

    this.message.setVersion("1.0");
    this.message.setAuthenticationData(XmlMacProcessor.createAuthentication(session, profile));

    // The nonce takes the raw key's length, for example 16 random bytes for a 16-byte key, drawn
    // from the profile's configuration.
    final byte[] rc = new byte[session.getRawKey().length];
    profile.getConfiguration().nextBytes(rc);
    session.setRc(rc);
    this.message.getEncryptedNonce().setValue(
        session.getEncryptionAlgorithm().encrypt(session.getEncKey(), rc, profile));

    // The server sends this reference back, so that the client finds the session again
    final Extension clientSession = new Extension("Extension");
    clientSession.setContent("ClientSession:" + session.getId());
    // The extension is queued on the session's pending extensions, not written into this message's
    // own Extensions child.
    session.getPendingExtensions().addElement(clientSession);
  }

  protected final void bindSession(final Secret session)
  {
    this.message.setSessionId(session.getServerSessionId());
  }

  /**
   * On a server, the nonce continues the session of the hello.
   */
  protected final Secret findSession(final SecurityProfile profile)
  {
    return profile.getSecretHolder().getSecret();
  }

  protected final FensanixMessage createResponse(final Secret session, final SecurityProfile profile)
  {
    // A successful nonce gets no reply here; of the two response methods, only buildErrorResponse
    // yields a message.
    return null;
  }

  protected final FensanixMessage buildErrorResponse(final Secret session, final CryptoException status)
      throws CryptoException
  {
    return new ServerFinishedMessage(session, status.getCode());
  }

  protected final boolean isRequest()
  {
    return true;
  }

  public final String getVersion()
  {
    return this.message.getVersion();
  }

  protected final ExtensionList getExtensionsType()
  {
    return this.message.getExtensions();
  }

  public final String toXml()
  {
    return this.message.toXml();
  }

  public final String toString()
  {
    return "KeyProvClientNonce";
  }
}
