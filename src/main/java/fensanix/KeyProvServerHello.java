/*
 * Models the server-hello XML element as three attributes and seven child elements. Each child
 * sits alone in its own one-element Vector, filled by the constructor, so the typed getters,
 * getChildGroups and getChildren all reach the same objects. Attributes come in by name through
 * applyAttribute and go out through getAttributes as Version, SessionID and Status pairs. Children
 * are exposed either as groups or as their first elements, in one fixed order.
 */
package fensanix;

import java.util.Vector;

public final class KeyProvServerHello extends XmlElement
{
  /**
   * status starts as null and is written as an empty string by getAttributes; version and sessionId
   * start empty.
   */
  private String version = "";
  private ErrorCode status = null;
  private String sessionId = "";


  /**
   * The constructor puts exactly one element into each Vector, and every getter reads it with
   * firstElement, which throws NoSuchElementException if a list is ever emptied.
   */
  private java.util.Vector encryptionAlgorithms = new java.util.Vector(1);
  private java.util.Vector macAlgorithms = new java.util.Vector(1);
  private java.util.Vector keyTypes = new java.util.Vector(1);
  private java.util.Vector encryptionKeys = new java.util.Vector(1);
  private java.util.Vector keyPackageFormats = new java.util.Vector(1);
  private java.util.Vector payloads = new java.util.Vector(1);
  private java.util.Vector extensions = new java.util.Vector(1);

  
  /**
   * Registers the element name and namespace, then creates one child per list: KeyInfoElement for
   * the encryption key, NonceElement for the payload, ExtensionList for extensions, and
   * TextElement for the rest.
   */
  public KeyProvServerHello()
  {
    super("KeyProvServerHello",
      XmlNamespace.FENSANIX);
    
    this.encryptionAlgorithms.addElement(new TextElement("EncryptionAlgorithm",
      XmlNamespace.FENSANIX));
    this.macAlgorithms.addElement(new TextElement("MacAlgorithm",
      XmlNamespace.FENSANIX));
    this.keyTypes.addElement(new TextElement("KeyType",
      XmlNamespace.FENSANIX));
    this.encryptionKeys.addElement(new KeyInfoElement("EncryptionKey", XmlNamespace.FENSANIX));
    this.keyPackageFormats.addElement(new TextElement("KeyPackageFormat",
      XmlNamespace.FENSANIX));
    this.payloads.addElement(new NonceElement("Payload"));
    this.extensions.addElement(new ExtensionList("Extensions"));
  }
  
  /**
   * Version - номер версии, одна строка.
   */
  public final void setVersion(final String version)
  {
    this.version = version;
  }
  public final String getVersion()
  {
    return this.version;
  }

  public final void setStatus(final ErrorCode status)
  {
    this.status = status;
  }
  public final ErrorCode getStatus()
  {
    return this.status;
  }

  public final void setSessionId(final String sessionId)
  {
    this.sessionId = sessionId;
  }
  public final String getSessionId()
  {
    return this.sessionId;
  }

  public final TextElement getMacAlgorithm()
  {
    return (TextElement)this.macAlgorithms.firstElement();
  }

  public final TextElement getKeyType()
  {
    return (TextElement)this.keyTypes.firstElement();
  }

  /**
   * EncryptionAlgorithm - первый элемент списка алгоритмов шифрования.
   */
  public final TextElement getEncryptionAlgorithm()
  {
    return (TextElement)this.encryptionAlgorithms.firstElement();
  }
  
  public final TextElement getKeyPackageFormat()
  {
    return (TextElement)this.keyPackageFormats.firstElement();
  }

  public final NonceElement getPayload()
  {
    return (NonceElement)this.payloads.firstElement();
  }

  /**
   * EncryptionKey - первый элемент типа KeyInfoElement.
   */
  public final KeyInfoElement getKeyInfo()
  {
    return (KeyInfoElement)this.encryptionKeys.firstElement();
  }

  public final ExtensionList getExtensions()
  {
    return (ExtensionList)this.extensions.firstElement();
  }  
    
  /**
   * Returns a fresh instance built by the constructor, so the attribute values and child contents
   * of this object are not transferred.
   */
  public final FensanixElement copy()
  {
    return new KeyProvServerHello();
  }

  /**
   * Seven lists in a fixed order. getChildren returns their first elements in the same
   * order, so the two must change together.
   */
  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
    children.addElement(this.encryptionAlgorithms);
    children.addElement(this.macAlgorithms);
    children.addElement(this.keyTypes);
    children.addElement(this.encryptionKeys);
    children.addElement(this.keyPackageFormats);
    children.addElement(this.payloads);
    children.addElement(this.extensions);
    return children;
  }

  /**
   * Builds and returns a new empty Vector on every call.
   */
  public final Vector getRequiredChildren()
  {
    final java.util.Vector firsts = new java.util.Vector();
    return firsts;
  }

  /**
   * A new Vector is filled on each call, but its entries are the live child objects, so edits made
   * through it change this element.
   */
  public final Vector getChildren()
  {
    final java.util.Vector firsts = new java.util.Vector();
    firsts.addElement(this.encryptionAlgorithms.firstElement());
    firsts.addElement(this.macAlgorithms.firstElement());
    firsts.addElement(this.keyTypes.firstElement());
    firsts.addElement(this.encryptionKeys.firstElement());
    firsts.addElement(this.keyPackageFormats.firstElement());
    firsts.addElement(this.payloads.firstElement());
    firsts.addElement(this.extensions.firstElement());
    return firsts;
  }
  
  /**
   * Compares the pair's name with case-sensitive equals against Version, SessionID and Status in
   * turn and stops at the first hit; any other name is ignored. For example, ("SessionID", "42")
   * sets sessionId to "42", while ("SessionId", "42") changes nothing.
   */
  public final void applyAttribute(final HashCodec child)
  {
    String abbrTag = "Version";

    if (abbrTag.equals(child.getFirst()))
    {
      this.version = child.getSecond();
      return;
    }
      
    abbrTag = "SessionID";

    if (abbrTag.equals(child.getFirst()))
    {
      this.sessionId = child.getSecond();
      return;
    }
    
    abbrTag = "Status";
    
    if (abbrTag.equals(child.getFirst()))
    {
      // Status text is mapped through ErrorCode.fromName, and getAttributes writes it back with
      // getName.
      this.status = ErrorCode.fromName(child.getSecond());
    }
  }

  /**
   * Always returns three pairs in the order Version, SessionID, Status, in a new Vector on each
   * call.
   */
  public final Vector getAttributes()
  {
    final java.util.Vector attributes = new java.util.Vector();
    // These field names must match the ones applyAttribute checks.
    attributes.addElement(new HashCodec("Version", this.version));
    attributes.addElement(new HashCodec("SessionID", this.sessionId));
    attributes.addElement(new HashCodec("Status", this.status == null ? "" : this.status.getName()));
    return attributes;
  }
}
