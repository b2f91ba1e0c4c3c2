package fensanix;

import java.security.Key;
import java.util.Vector;

/**
 * State of one provisioning session: the negotiated algorithms, the keys and nonces, and the
 * messages exchanged so far.
 */
public final class Secret
{
  private final String id;
  /**
   * Null until the server's SessionID is stored; every field below also starts null, so getters
   * return null until their setter runs.
   */
  private String serverSessionId = null;
  private final Vector transcript = new Vector();
  private final Vector pendingExtensions = new Vector();

  private UserCredentials user = null;
  private DeviceLicenseElement deviceLicense = null;

  private AlgorithmEntry macAlgorithm = null;
  private KeyTypeEntry keyType = null;
  private SymmetricCipher encryptionAlgorithm = null;
  private KeyPackageFormatEntry packaging = null;
  private ProtocolVariant protocolVariant = null;

  private MacAlgorithm prf = null;
  private Integer iterations = null;
  private byte[] salt = null;

  private byte[] rawKey = null;
  private Key encKey = null;
  private Key authKey = null;
  private byte[] macKey = null;
  private byte[] rs = null;
  private byte[] rc = null;

  /**
   * The id is local; it names the session in logs and in the ClientSession extension.
   */
  public Secret(String id)
  {
    // The id is not checked for null.
    this.id = id;
  }

  public final String getId()
  {
    return this.id;
  }

  /**
   * Records a message of the exchange, sent or received, in order. The server's SessionID is
   * kept apart, by setServerSessionId.
   */
  public final void addToTranscript(String message)
  {
    // Order matters: the transcript is the MAC input, so recording messages in another order
    // changes the MAC compared in ServerFinishedMessage.
    this.transcript.addElement(message);
  }

  /**
   * The messages recorded so far, the input of the key confirmation MAC.
   */
  public final Vector getTranscript()
  {
    // Returns the live vector, not a copy.
    return this.transcript;
  }

  public final void setServerSessionId(String serverSessionId)
  {
    this.serverSessionId = serverSessionId;
  }

  public final String getServerSessionId()
  {
    return this.serverSessionId;
  }

  /**
   * Extensions to attach to the next outgoing message.
   */
  public final Vector getPendingExtensions()
  {
    // Returns the live vector; callers add extensions to it directly.
    return this.pendingExtensions;
  }

  public final UserCredentials getUser()
  {
    return this.user;
  }

  public final void setUser(UserCredentials user)
  {
    this.user = user;
  }

  public final DeviceLicenseElement getDeviceLicense()
  {
    return this.deviceLicense;
  }

  public final void setDeviceLicense(DeviceLicenseElement deviceLicense)
  {
    this.deviceLicense = deviceLicense;
  }

  public final AlgorithmEntry getMacAlgorithm()
  {
    return this.macAlgorithm;
  }

  public final void setMacAlgorithm(AlgorithmEntry macAlgorithm)
  {
    this.macAlgorithm = macAlgorithm;
  }

  public final KeyTypeEntry getKeyType()
  {
    return this.keyType;
  }

  public final void setKeyType(KeyTypeEntry keyType)
  {
    this.keyType = keyType;
  }

  public final SymmetricCipher getEncryptionAlgorithm()
  {
    return this.encryptionAlgorithm;
  }

  public final void setEncryptionAlgorithm(SymmetricCipher encryptionAlgorithm)
  {
    this.encryptionAlgorithm = encryptionAlgorithm;
  }

  /**
   * The key package format.
   */
  public final KeyPackageFormatEntry getPackaging()
  {
    return this.packaging;
  }

  public final void setPackaging(KeyPackageFormatEntry packaging)
  {
    this.packaging = packaging;
  }

  /**
   * The protocol variant with its key protection method.
   */
  public final ProtocolVariant getProtocolVariant()
  {
    return this.protocolVariant;
  }

  public final void setProtocolVariant(ProtocolVariant protocolVariant)
  {
    this.protocolVariant = protocolVariant;
  }

  /**
   * The PRF of the passphrase key derivation.
   */
  public final MacAlgorithm getMacAlgorithmType()
  {
    // Returns the PRF set by setPrf, not the entry from getMacAlgorithm.
    return this.prf;
  }

  public final void setPrf(MacAlgorithm prf)
  {
    this.prf = prf;
  }

  public final void setIterations(Integer iterations)
  {
    this.iterations = iterations;
  }

  public final void setSalt(byte[] salt)
  {
    this.salt = salt;
  }

  /**
   * K, the key that protects the exchange.
   */
  public final byte[] getRawKey()
  {
    // Returns the stored array itself; setRawKey also keeps the array as given.
    return this.rawKey;
  }

  public final void setRawKey(byte[] rawKey)
  {
    this.rawKey = rawKey;
  }

  public final Key getEncKey()
  {
    return this.encKey;
  }

  public final void setEncKey(Key encKey)
  {
    this.encKey = encKey;
  }

  public final void setAuthKey(Key authKey)
  {
    this.authKey = authKey;
  }

  /**
   * The key for the MAC over the transcript that checks the server's MAC.
   */
  public final byte[] getMacKey()
  {
    return this.macKey;
  }

  public final void setMacKey(byte[] macKey)
  {
    this.macKey = macKey;
  }

  /**
   * R_S, the server nonce.
   */
  public final byte[] getRs()
  {
    // The nonces are stored and returned as given, without copying.
    return this.rs;
  }

  public final void setRs(byte[] rs)
  {
    this.rs = rs;
  }

  /**
   * R_C, the client nonce.
   */
  public final byte[] getRc()
  {
    return this.rc;
  }

  public final void setRc(byte[] rc)
  {
    this.rc = rc;
  }
}
