/*
 * Wraps a single DeviceLicenseElement named DeviceId in the FENSANIX namespace as this element's
 * only child. The child sits in a one-slot list that the constructor fills. The getter and the
 * setter both flag the element as modified, and the child is exposed twice: once as the whole list
 * and once as the element itself.
 */
package fensanix;

import java.util.Vector;

/**
 * Обёртка для элемента DeviceId.
 */

public final class DeviceIdElement extends XmlElement
{
  private java.util.Vector components =
    new java.util.Vector(1);

  public DeviceIdElement(final String localName)
  {
    super(localName, XmlNamespace.FENSANIX);
    this.components.addElement(new DeviceLicenseElement("DeviceId", XmlNamespace.FENSANIX));
  }

  public final DeviceLicenseElement getDeviceId()
  {
    this.markModified();
    return (DeviceLicenseElement)this.components.firstElement();
  }

  public final void setDeviceId(final DeviceLicenseElement deviceId)
  {
    this.markModified();
    // Clearing first keeps the list at exactly one entry, which firstElement in the getter and in
    // getChildren relies on.
    this.components.removeAllElements();
    this.components.addElement(deviceId);
  }

  public final FensanixElement copy()
  {
    return new DeviceIdElement(this.elementName);
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
    // The list itself is added as one entry; getChildren gives the element directly.
    children.addElement(this.components);
    return children;
  }

  public final Vector getChildren()
  {
    final java.util.Vector children = new java.util.Vector();
    children.addElement(this.components.firstElement());
    return children;
  }
}
