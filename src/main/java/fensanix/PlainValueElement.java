/*
 * Wraps one IntegerParameter named PlainValue in the PSKC namespace, stored in a one-slot list
 * that the constructor fills. getPlainValue flags this element as modified and returns that child.
 * getChildGroups exposes the list as one group, while getChildren returns the child itself.
 */
package fensanix;

import java.util.Vector;

/**
 * Обёртка для значения, задаваемого открытым текстом (PlainValue).
 */
public final class PlainValueElement extends XmlElement
{
  private java.util.Vector components =
    new java.util.Vector(1);


  public PlainValueElement(final String localName)
  {
    super(localName, XmlNamespace.PSKC);
    this.components.addElement(new IntegerParameter("PlainValue", XmlNamespace.PSKC));
  }

  public final IntegerParameter getPlainValue()
  {
    this.markModified();
    return (IntegerParameter)this.components.firstElement();
  }

  /**
   * copy uses only the element name, so the new instance starts with a fresh PlainValue child
   * rather than this one's.
   */
  public final FensanixElement copy()
  {
    return new PlainValueElement(this.elementName);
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
