/*
 * Wraps one ValueElement named Specified inside an element whose name, namespace and qualification
 * are passed in. The unqualified flag goes both to the parent constructor and to the child. copy
 * passes the same three values, so the copy keeps them but gets a fresh child.
 */
package fensanix;

import java.util.Vector;

public final class SaltElement extends XmlElement
{
  private java.util.Vector specified =
    new java.util.Vector(1);

  
  public SaltElement(final String localName,
    final HashCodec ns, final boolean unqualified)
  {
    super(localName, ns, unqualified);
    this.specified.addElement(new ValueElement("Specified", unqualified));
  }

  public final ValueElement getSpecified()
  {
    // Reading the child through this getter also marks this element as modified.
    this.markModified();
    return (ValueElement)this.specified.firstElement();
  }

  public final Vector getChildGroups()
  {
    final java.util.Vector children = new java.util.Vector();
    // The list itself is added as one entry; getChildren yields the ValueElement instead.
    children.addElement(this.specified);
    return children;
  }

  public final Vector getChildren()
  {
    final java.util.Vector children = new java.util.Vector();
    children.addElement(this.specified.firstElement());
    return children;
  }

  public final FensanixElement copy()
  {
    return new SaltElement(this.elementName, this.namespace, this.unqualified);
  }
}
