/*
 * Root element of the client's KeyProvClientHello message, carrying a Version attribute and seven
 * child elements. Each child sits alone in its own Vector filled by the constructor, so each
 * getter returns that single entry with firstElement. getChildGroups and getChildren list the
 * seven in the same fixed order: device identifier, key types, encryption algorithms, MAC
 * algorithms, protocol variants, key packages, extensions. Version starts empty and is set by
 * setVersion or by applyAttribute while parsing.
 */
package fensanix;

import java.util.Vector;

/**
 * Root element of the KeyProvClientHello message.
 */
public final class KeyProvClientHello extends XmlElement
{
  /**
   * Empty until set; getAttributes still emits it, so an unset version gives an empty Version
   * attribute.
   */
  private String version = "";


  private java.util.Vector deviceIds = new java.util.Vector(1);
  private java.util.Vector keyTypes = new java.util.Vector(1);
  private java.util.Vector encryptionAlgorithms = new java.util.Vector(1);
  private java.util.Vector macAlgorithms = new java.util.Vector(1);
  private java.util.Vector protocolVariants = new java.util.Vector(1);
  private java.util.Vector keyPackages = new java.util.Vector(1);
  private java.util.Vector extensions = new java.util.Vector(1);


  public KeyProvClientHello()
  {
    super("KeyProvClientHello",
      XmlNamespace.FENSANIX);

    // Default children are made here so that no getter ever meets an empty group.
    this.deviceIds.addElement(new DeviceIdElement("DeviceIdentifierData"));
    this.keyTypes.addElement(new AlgorithmsElement("SupportedKeyTypes"));
    this.encryptionAlgorithms.addElement(new AlgorithmsElement("SupportedEncryptionAlgorithms"));
    this.macAlgorithms.addElement(new AlgorithmsElement("SupportedMacAlgorithms"));
    this.protocolVariants.addElement(new PassModeElement("SupportedProtocolVariants"));
    this.keyPackages.addElement(new KeyFormatList("SupportedKeyPackages"));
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

  public final DeviceIdElement getDeviceIdentifierData()
  {
    return (DeviceIdElement)this.deviceIds.firstElement();
  }

  public final void setDeviceId(final DeviceLicenseElement deviceId)
  {
    // Passes the license down to the existing DeviceIdentifierData child; the child itself stays
    // in place.
    this.getDeviceIdentifierData().setDeviceId(deviceId);
  }

  public final AlgorithmsElement getSupportedKeyTypes()
  {
    return (AlgorithmsElement)this.keyTypes.firstElement();
  }

  public final AlgorithmsElement getSupportedEncryptionAlgorithms()
  {
    return (AlgorithmsElement)this.encryptionAlgorithms.firstElement();
  }

  public final AlgorithmsElement getSupportedMacAlgorithms()
  {
    return (AlgorithmsElement)this.macAlgorithms.firstElement();
  }

  public final PassModeElement getSupportedProtocolVariants()
  {
    return (PassModeElement)this.protocolVariants.firstElement();
  }

  public final KeyFormatList getSupportedKeyPackages()
  {
    return (KeyFormatList)this.keyPackages.firstElement();
  }

  public final ExtensionList getExtensions()
  {
    return (ExtensionList)this.extensions.firstElement();
  }

  public final FensanixElement copy()
  {
    // Returns a new hello with default children and an empty version; nothing of this instance is
    // carried over.
    return new KeyProvClientHello();
  }

  public final void applyAttribute(final HashCodec attr)
  {
    if ("Version".equals(attr.getName()))
    {
      // Attributes other than Version are ignored.
      this.version = attr.getValue();
    }
  }

  public final Vector getAttributes()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(new HashCodec("Version", this.version));
    return v;
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(this.deviceIds);
    v.addElement(this.keyTypes);
    v.addElement(this.encryptionAlgorithms);
    v.addElement(this.macAlgorithms);
    v.addElement(this.protocolVariants);
    v.addElement(this.keyPackages);
    v.addElement(this.extensions);
    // Same order as getChildren; keep both in step when adding a child.
    return v;
  }

  public final Vector getChildren()
  {
    final java.util.Vector v = new java.util.Vector();
    v.addElement(this.deviceIds.firstElement());
    v.addElement(this.keyTypes.firstElement());
    v.addElement(this.encryptionAlgorithms.firstElement());
    v.addElement(this.macAlgorithms.firstElement());
    v.addElement(this.protocolVariants.firstElement());
    v.addElement(this.keyPackages.firstElement());
    v.addElement(this.extensions.firstElement());
    return v;
  }
}
