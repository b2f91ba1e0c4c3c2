package fensanix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Octet string that can be written in BER as a run of chunks of at most 1000 octets.
 */
public class BerOctetString extends OctetString
{
  private static final int CHUNK = 1000;

  public BerOctetString(byte[] octets)
  {
    super(octets);
  }

  /**
   * The octets split into octet strings of 1000 octets, the last one shorter.
   */
  public Enumeration elements()
  {
    byte[] octets = getOctets();
    Vector chunks = new Vector();

    // Empty octets give no chunks, and 2500 octets give chunks of 1000, 1000 and 500.
    for (int i = 0; i < octets.length; i += CHUNK)
    {
      int len = Math.min(CHUNK, octets.length - i);
      byte[] chunk = new byte[len];
      // Each chunk is a separate copy of its slice.
      System.arraycopy(octets, i, chunk, 0, len);
      chunks.addElement(new OctetString(chunk));
    }
    return chunks.elements();
  }
}
