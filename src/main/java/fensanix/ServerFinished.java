/*
 * Models the server's final XML message, KeyProvServerFinished, in the FENSANIX namespace. It
 * carries three attributes, Version, SessionID and Status, which are read in through
 * applyAttribute and written out by getAttributes. It also holds three child slots, each a
 * one-entry list that the constructor fills with a key package, a MAC element and an extension
 * list.
 */
package fensanix;

import java.util.Vector;

public final class ServerFinished extends XmlElement
{
  private String version = "";
  /**
   * status starts as SUCCESS and is written with getName, so setting it to null makes getAttributes
   * throw.
   */
  private ErrorCode status = ErrorCode.SUCCESS;
  private String sessionId = "";


  private java.util.Vector keyPackages = new java.util.Vector(1);
  private java.util.Vector macs = new java.util.Vector(1);
  private java.util.Vector extensions = new java.util.Vector(1);

  
  public ServerFinished()
  {
    super("KeyProvServerFinished",
      XmlNamespace.FENSANIX);
    
    this.keyPackages.addElement(new KeyPackage("KeyPackage"));
    this.macs.addElement(new MacAlgorithmElement("Mac"));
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

  /**
   * There is no getter for the session ID; it is read only through getAttributes.
   */
  public final void setSessionId(final String sessionId)
  {
    this.sessionId = sessionId;
  }
  
  public final KeyPackage getKeyPackage()
  {
    return (KeyPackage)this.keyPackages.firstElement();
  }

  public final MacAlgorithmElement getMac()
  {
    return (MacAlgorithmElement)this.macs.firstElement();
  }

  public final ExtensionList getExtensions()
  {
    return (ExtensionList)this.extensions.firstElement();
  }  

  /**
   * The copy starts from the constructor defaults: empty version and session ID, SUCCESS status
   * and fresh children.
   */
  public final FensanixElement copy()
  {
    return new ServerFinished();
  }
  
  /**
   * This order and the one in getChildren must stay the same: key package, MAC, extensions.
   */
  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
    children.addElement(this.keyPackages);
    children.addElement(this.macs);
    children.addElement(this.extensions);
    return children;
  }

  public final Vector getChildren()
  {
    final java.util.Vector firsts = new java.util.Vector();
    firsts.addElement(this.keyPackages.firstElement());
    firsts.addElement(this.macs.firstElement());
    firsts.addElement(this.extensions.firstElement());
    return firsts;
  }
  
  /**
   * Matches the attribute name exactly and sets at most one field; unknown names are ignored. The
   * Status text is turned into a code through ErrorCode.fromName.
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
      this.status = ErrorCode.fromName(child.getSecond());
    }
  }

  public final Vector getAttributes()
  {
    final java.util.Vector attributes = new java.util.Vector();
    // Attributes are emitted in the order Version, SessionID, Status, using the same names that
    // applyAttribute accepts.
    attributes.addElement(new HashCodec("Version", this.version));
    attributes.addElement(new HashCodec("SessionID", this.sessionId));
    attributes.addElement(new HashCodec("Status", this.status.getName()));
    return attributes;
  }
}
