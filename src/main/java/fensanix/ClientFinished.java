package fensanix;

import java.util.Vector;

/**
 * Root element of the KeyProvClientNonce message.
 */
public final class ClientFinished extends XmlElement {
  private String version = "";
  private String sessionId = "";

  private Vector encryptedNonces = new Vector(1);
  private Vector authenticationData = new Vector(1);
  private Vector extensions = new Vector(1);

  public ClientFinished() {
    super("KeyProvClientNonce", XmlNamespace.FENSANIX);

    encryptedNonces.addElement(new ValueElement("EncryptedNonce", XmlNamespace.FENSANIX));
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

  public ValueElement getEncryptedNonce() {
    return (ValueElement) encryptedNonces.firstElement();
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
    return new ClientFinished();
  }

  public void applyAttribute(HashCodec attr) {
    if ("Version".equals(attr.getName())) {
      version = attr.getValue();
    } else if ("SessionID".equals(attr.getName())) {
      sessionId = attr.getValue();
    }
  }

  public Vector getAttributes() {
    Vector v = new Vector();
    v.addElement(new HashCodec("Version", version));
    v.addElement(new HashCodec("SessionID", sessionId));
    return v;
  }

  public Vector getChildGroups() {
    Vector v = new Vector();
    v.addElement(encryptedNonces);
    v.addElement(authenticationData);
    v.addElement(extensions);
    return v;
  }

  public Vector getChildren() {
    Vector v = new Vector();
    v.addElement(encryptedNonces.firstElement());
    v.addElement(authenticationData.firstElement());
    v.addElement(extensions.firstElement());
    return v;
  }
}
