package fensanix;

import java.util.Vector;

/**
 * Root element of the KeyProvClientHello message.
 */
public final class KeyProvClientHello extends XmlElement {
  private String version = "";
  private String sessionId = "";

  private Vector deviceIds = new Vector(1);
  private Vector keyTypes = new Vector(1);
  private Vector encryptionAlgorithms = new Vector(1);
  private Vector macAlgorithms = new Vector(1);
  private Vector protocolVariants = new Vector(1);
  private Vector keyPackages = new Vector(1);
  private Vector authenticationData = new Vector(1);
  private Vector extensions = new Vector(1);

  public KeyProvClientHello() {
    super("KeyProvClientHello", XmlNamespace.FENSANIX);

    deviceIds.addElement(new DeviceIdElement("DeviceIdentifierData"));
    keyTypes.addElement(new AlgorithmsElement("SupportedKeyTypes"));
    encryptionAlgorithms.addElement(new AlgorithmsElement("SupportedEncryptionAlgorithms"));
    macAlgorithms.addElement(new AlgorithmsElement("SupportedMacAlgorithms"));
    protocolVariants.addElement(new PassModeElement("SupportedProtocolVariants"));
    keyPackages.addElement(new KeyFormatList("SupportedKeyPackages"));
    authenticationData.addElement(new ClientAuthElement("AuthenticationData"));
    extensions.addElement(new ExtensionList("Extensions"));
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getVersion() {
    return version;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public DeviceIdElement getDeviceIdentifierData() {
    return (DeviceIdElement) deviceIds.firstElement();
  }

  public void setDeviceId(DeviceLicenseElement deviceId) {
    getDeviceIdentifierData().setDeviceId(deviceId);
  }

  public AlgorithmsElement getSupportedKeyTypes() {
    return (AlgorithmsElement) keyTypes.firstElement();
  }

  public AlgorithmsElement getSupportedEncryptionAlgorithms() {
    return (AlgorithmsElement) encryptionAlgorithms.firstElement();
  }

  public AlgorithmsElement getSupportedMacAlgorithms() {
    return (AlgorithmsElement) macAlgorithms.firstElement();
  }

  public PassModeElement getSupportedProtocolVariants() {
    return (PassModeElement) protocolVariants.firstElement();
  }

  public KeyFormatList getSupportedKeyPackages() {
    return (KeyFormatList) keyPackages.firstElement();
  }

  public ClientAuthElement getAuthenticationData() {
    return (ClientAuthElement) authenticationData.firstElement();
  }

  public void setAuthenticationData(ClientAuthElement auth) {
    authenticationData.removeAllElements();
    authenticationData.addElement(auth);
  }

  public ExtensionList getExtensions() {
    return (ExtensionList) extensions.firstElement();
  }

  public FensanixElement copy() {
    return new KeyProvClientHello();
  }

  public void applyAttribute(HashCodec attr) {
    if ("Version".equals(attr.getName())) {
      version = attr.getValue();
    } else if ("SessionID".equals(attr.getName())) {
      sessionId = attr.getValue();
    }
  }

  /**
   * SessionID is written only when it is set.
   */
  public Vector getAttributes() {
    Vector v = new Vector();
    v.addElement(new HashCodec("Version", version));
    if (sessionId != null && sessionId.length() != 0) {
      v.addElement(new HashCodec("SessionID", sessionId));
    }
    return v;
  }

  public Vector getChildGroups() {
    Vector v = new Vector();
    v.addElement(deviceIds);
    v.addElement(keyTypes);
    v.addElement(encryptionAlgorithms);
    v.addElement(macAlgorithms);
    v.addElement(protocolVariants);
    v.addElement(keyPackages);
    v.addElement(authenticationData);
    v.addElement(extensions);
    return v;
  }

  public Vector getChildren() {
    Vector v = new Vector();
    v.addElement(deviceIds.firstElement());
    v.addElement(keyTypes.firstElement());
    v.addElement(encryptionAlgorithms.firstElement());
    v.addElement(macAlgorithms.firstElement());
    v.addElement(protocolVariants.firstElement());
    v.addElement(keyPackages.firstElement());
    v.addElement(authenticationData.firstElement());
    v.addElement(extensions.firstElement());
    return v;
  }
}
