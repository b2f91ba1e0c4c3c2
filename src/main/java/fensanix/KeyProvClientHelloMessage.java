package fensanix;

import java.util.Vector;

/**
 * The KeyProvClientHello message: built by the client with the algorithms of its profile.
 */
public final class KeyProvClientHelloMessage extends FensanixMessage
{
  private final KeyProvClientHello message;

  private UserCredentials user = null;

  private DeviceLicenseElement deviceLicense = null;

  private final HeaderSink log = HeaderSink.getInstance();

  public KeyProvClientHelloMessage(final KeyProvClientHello message)
  {
    this.message = message;
  }

  /**
   * A hello to send for the given user (user id and password) and device.
   */
  public KeyProvClientHelloMessage(final UserCredentials user, final DeviceLicenseElement deviceLicense)
  {
    this.message = new KeyProvClientHello();
    this.user = user;
    this.deviceLicense = deviceLicense;
  }

  /**
   * Only the two-argument constructor sets user and deviceLicense. After the one-argument
   * constructor, this throws NullPointerException when it reads the device license.
   */
  protected final void buildMessage(final Secret session, final SecurityProfile profile)
      throws CryptoException
  {
    this.log.info("Creating client hello", session.getId());
    session.setUser(this.user);
    session.setDeviceLicense(this.deviceLicense);

    this.message.setVersion("1.0");
    // The user id is copied into the device license before that license is set on the message.
    this.deviceLicense.getUserId().setValue(this.user.getUserId());
    this.message.setDeviceId(this.deviceLicense);

    this.message.getSupportedKeyTypes().setAlgorithms(profile.createKeyWrapChain().names());
    this.message.getSupportedEncryptionAlgorithms().setAlgorithms(profile.createCipherChain().names());
    this.message.getSupportedMacAlgorithms().setAlgorithms(profile.createDigestChains().names());

    final Vector variants = profile.createTransportChains();
    for (int i = 0; i < variants.size(); i++)
    {
      final ProtocolVariant variant = (ProtocolVariant) variants.elementAt(i);
      // Variants with 0 passes fill the two-pass list; any other pass count fills the four-pass
      // list.
      final MethodListElement methods = variant.getProtocol().getPasses() == 0
          ? this.message.getSupportedProtocolVariants().getTwoPass()
          : this.message.getSupportedProtocolVariants().getFourPass();
      methods.setMethods(variant.getList().names());
    }

    this.message.getSupportedKeyPackages().setFormats(profile.createKeyTransportChain().names());

    // The server sends this reference back, so that the client finds the session again
    final Extension clientSession = new Extension("Extension");
    // For example, session id "42" gives "ClientSession:42".
    clientSession.setContent("ClientSession:" + session.getId());
    session.getPendingExtensions().addElement(clientSession);
  }

  protected final void bindSession(final Secret session)
  {
    // a hello starts the session; the server assigns its SessionID in the reply
  }

  /**
   * A hello received by a server opens a new session.
   */
  protected final Secret findSession(final SecurityProfile profile)
  {
    // A hello never matches an existing session; each one gets a new secret.
    return profile.getSecretHolder().createSecret();
  }

  protected final FensanixMessage createResponse(final Secret session, final SecurityProfile profile)
  {
    // A hello has no reply built from this message.
    return null;
  }

  protected final FensanixMessage buildErrorResponse(final Secret session, final CryptoException status)
      throws CryptoException
  {
    // Errors are answered with a server hello that carries the status code.
    return new KeyProvServerHelloMessage(session, status.getCode());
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
    return "KeyProvClientHello";
  }
}
