/*
 * Models the KeyProvClientNonce XML element, with Version and SessionID attributes and three child
 * elements, each held as the sole entry of its own vector. The constructor seeds the encrypted
 * nonce, authentication data and extensions children, so the getters never meet an empty group.
 * getAttributes and applyAttribute map the attributes by name, while getChildGroups and
 * getChildren expose the child vectors and their single members in one fixed order.
 */
package fensanix;

import java.util.Vector;

/**
 * Root element of the KeyProvClientNonce message.
 */
public final class ClientFinished extends XmlElement
{
  /**
   * Both start as the empty string, so getAttributes has a non-null value to pass to HashCodec
   * until a setter or applyAttribute replaces it.
   */
  private String version = "";
  private String sessionId = "";


  private java.util.Vector encryptedNonces = new java.util.Vector(1);
  private java.util.Vector authenticationData = new java.util.Vector(1);
  private java.util.Vector extensions = new java.util.Vector(1);


  public ClientFinished()
  {
    super("KeyProvClientNonce",
      XmlNamespace.FENSANIX);

    this.encryptedNonces.addElement(new ValueElement("EncryptedNonce", XmlNamespace.FENSANIX));
    this.authenticationData.addElement(new ClientAuthElement("AuthenticationData"));
    this.extensions.addElement(new ExtensionList("Extensions"));
  }

  public final void setVersion(final String version)
  {
    this.version = version;
  }
  public final String getVersion()
  {
    return this.version;
  }

  public final void setSessionId(final String sessionId)
  {
    this.sessionId = sessionId;
  }
  public final String getSessionId()
  {
    return this.sessionId;
  }

  public final ValueElement getEncryptedNonce()
  {
    return (ValueElement)this.encryptedNonces.firstElement();
  }

  public final ClientAuthElement getAuthenticationData()
  {
    return (ClientAuthElement)this.authenticationData.firstElement();
  }

  public final void setAuthenticationData(final ClientAuthElement auth)
  {
    // Clearing before adding keeps the group at exactly one element, which getAuthenticationData
    // and getChildren rely on.
    this.authenticationData.removeAllElements();
    this.authenticationData.addElement(auth);
  }

  public final ExtensionList getExtensions()
  {
    return (ExtensionList)this.extensions.firstElement();
  }

  public final FensanixElement copy()
  {
    // Returns a fresh element with default children; nothing of this instance is carried over.
    return new ClientFinished();
  }

  public final void applyAttribute(final HashCodec attr)
  {
    // Attribute names other than Version and SessionID are ignored.
    if ("Version".equals(attr.getName()))
    {
      this.version = attr.getValue();
    }
    else if ("SessionID".equals(attr.getName()))
    {
      this.sessionId = attr.getValue();
    }
  }

  public final Vector getAttributes()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(new HashCodec("Version", this.version));
    v.addElement(new HashCodec("SessionID", this.sessionId));
    return v;
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(this.encryptedNonces);
    v.addElement(this.authenticationData);
    v.addElement(this.extensions);
    return v;
  }

  public final Vector getChildren()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(this.encryptedNonces.firstElement());
    v.addElement(this.authenticationData.firstElement());
    v.addElement(this.extensions.firstElement());
    return v;
  }
}
