/*
 * PSKC KeyPackage element with one DeviceInfo child and one Key child, each kept in its own
 * single-entry group. getChildGroups and getChildren list them in the same order, DeviceInfo
 * first.
 */
package fensanix;

import java.util.Vector;

/**
 * PSKC KeyPackage element holding the DeviceInfo and the Key.
 */
public final class KeyPackageElement extends XmlElement
{
  private Vector deviceInfos = new Vector(1);
  private Vector keys = new Vector(1);


  public KeyPackageElement(String elementName, HashCodec namespace)
  {
    super(elementName, namespace);
    deviceInfos.addElement(new DeviceLicenseElement("DeviceInfo", XmlNamespace.PSKC));
    keys.addElement(new KeyElement("Key"));
  }

  public KeyElement getKey()
  {
    markModified();
    return (KeyElement)keys.firstElement();
  }

  /**
   * The DeviceInfo child.
   */
  public DeviceLicenseElement getId()
  {
    markModified();
    return (DeviceLicenseElement)deviceInfos.firstElement();
  }

  public void setDeviceLicense(DeviceLicenseElement license)
  {
    markModified();
    // Clearing before adding keeps the group at one entry, so firstElement in getId returns the
    // new license.
    deviceInfos.removeAllElements();
    deviceInfos.addElement(license);
  }

  public FensanixElement copy()
  {
    // The copy is a fresh element with new default children, not this one's children.
    return new KeyPackageElement(elementName, namespace);
  }

  public Vector getChildGroups()
  {
    Vector v = new Vector();
    v.addElement(deviceInfos);
    v.addElement(keys);
    return v;
  }

  public Vector getChildren()
  {
    Vector v = new Vector();
    v.addElement(deviceInfos.firstElement());
    v.addElement(keys.firstElement());
    return v;
  }
}
