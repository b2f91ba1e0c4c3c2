/*
 * Exposes a single KeyUsage child under a PSKC-namespaced element in two ways: getChildGroups
 * returns the holding list as one group and getChildren returns the element itself. Reading the
 * child through getKeyUsage marks this element as modified.
 */
package fensanix;

import java.util.Vector;

public final class PolicyElement extends XmlElement
{
  /**
   * Holds one KeyNameElement named KeyUsage, created in the constructor; the getter casts the first
   * element.
   */
  private java.util.Vector components =
    new java.util.Vector(1);

  
  public PolicyElement(final String localName)
  {
    super(localName, XmlNamespace.PSKC);
    this.components.addElement(new KeyNameElement("KeyUsage"));
  }

  public final KeyNameElement getKeyUsage()
  {
    this.markModified();
    return (KeyNameElement)this.components.firstElement();
  }
  
  /**
   * The copy gets a new KeyUsage child from the constructor, not this one's.
   */
  public final FensanixElement copy()
  {
    return new PolicyElement(this.elementName);
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
    children.addElement(this.components);
    return children;
  }

  public final Vector getChildren()
  {
    final java.util.Vector firsts = new java.util.Vector();
    firsts.addElement(this.components.firstElement());
    return firsts;
  }
}
