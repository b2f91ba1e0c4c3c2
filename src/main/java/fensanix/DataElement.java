/*
 * Models a PSKC data element whose single child, created in the constructor, is a Counter value
 * element; copy yields a new element of the same name with a fresh Counter.
 */
package fensanix;

import java.util.Vector;

/**
 * PSKC Data element holding the Counter.
 */
public final class DataElement extends XmlElement
{
  private Vector counters = new Vector(1);


  public DataElement(String elementName)
  {
    super(elementName, XmlNamespace.PSKC);
    counters.addElement(new PlainValueElement("Counter"));
  }

  /**
   * The Counter child, whose PlainValue holds the count.
   */
  public PlainValueElement getValueHolder()
  {
    // Each access marks the element modified, because the returned Counter may be changed through
    // it.
    markModified();
    return (PlainValueElement)counters.firstElement();
  }

  public FensanixElement copy()
  {
    return new DataElement(elementName);
  }

  public Vector getChildGroups()
  {
    Vector v = new Vector();
    v.addElement(counters);
    return v;
  }

  public Vector getChildren()
  {
    Vector v = new Vector();
    v.addElement(counters.firstElement());
    return v;
  }
}
