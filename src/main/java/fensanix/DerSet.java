package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A DER encoded SET.
 */
public class DerSet extends DerSetBase
{
  public DerSet()
  {
  }

  /**
   * Elements are taken in vector order; with doSort they are put in DER order.
   */
  DerSet(ArrayBuilder vector, boolean doSort)
  {
    // Elements are added in vector order before any sorting.
    for (int i = 0; i != vector.items.size(); i++)
    {
      this.add(vector.get(i));
    }
    if (doSort)
    {
      this.sortElements();
    }
  }

  /**
   * The content is written to a buffer first, because its length must be known before the header
   * is written.
   */
  void encodeTo(Asn1Writer out) throws IOException
  {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    Asn1Writer dOut = new Asn1Writer(bOut);

    for (Enumeration e = this.elements(); e.hasMoreElements();)
    {
      dOut.writeObject(e.nextElement());
    }
    dOut.close();

    // constructed SET
    out.writeEncoded(0x31, bOut.toByteArray());
  }
}
