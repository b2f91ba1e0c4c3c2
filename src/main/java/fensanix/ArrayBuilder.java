package fensanix;

import java.util.Vector;

/**
 * Growable list of encodables used to build sequences and sets.
 */
public class ArrayBuilder
{
  Vector items = new Vector();

  public void add(ASN1Encodable obj)
  {
    items.addElement(obj);
  }

  /**
   * The cast is made here, not in add, so a non-Encodable element fails on read.
   */
  public Encodable get(int i)
  {
    return (Encodable)items.elementAt(i);
  }
}
