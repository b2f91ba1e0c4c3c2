/*
 * Wraps one KeyContainer child named KeyContainer in the FENSANIX namespace, held in a one-slot
 * list that the constructor fills. The getter flags the element as modified before returning the
 * child. getChildGroups returns the list itself as one entry, getChildren returns the child
 * directly, and copy builds a new instance with a fresh container.
 */
package fensanix;

import java.util.Vector;

public final class KeyPackage extends XmlElement
{
  private java.util.Vector components =
    new java.util.Vector(1);

  
  public KeyPackage(final String localName)
  {
    super(localName, XmlNamespace.FENSANIX);
    this.components.addElement(new KeyContainer("KeyContainer", XmlNamespace.FENSANIX));
  }

  public final KeyContainer getKeyContainer()
  {
    this.markModified();
    return (KeyContainer)this.components.firstElement();
  }

  public final FensanixElement copy()
  {
    return new KeyPackage(this.elementName);
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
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
