package fensanix;

import java.io.IOException;
import java.util.Vector;

/**
 * Array and vector helpers; an instance reads ASN.1 objects from a stream.
 */
public abstract class ArrayUtil
{
  public abstract ArrayBuilder readVector() throws IOException;

  public abstract ArrayBuilder getEncoded() throws IOException;

  public abstract ArrayBuilder getBytes() throws IOException;

  public abstract Object next() throws IOException;

  public static byte[] copy(byte[] data)
  {
    // null gives null.
    if (data == null)
    {
      return null;
    }
    byte[] copy = new byte[data.length];
    System.arraycopy(data, 0, copy, 0, data.length);
    return copy;
  }

  /**
   * Bytes from index from up to to; past the end of data the result is filled with zeros.
   */
  public static byte[] copyOfRange(byte[] data, int from, int to)
  {
    // Padding example: copyOfRange({1,2,3}, 1, 5) gives {2,3,0,0}. If to is below from, the
    // negative array size throws.
    int length = to - from;
    byte[] copy = new byte[length];
    System.arraycopy(data, from, copy, 0, Math.min(data.length - from, length));
    return copy;
  }

  public static Object[] toArray(Vector v, Object[] a)
  {
    // a must hold at least v.size() elements.
    v.copyInto(a);
    return a;
  }

  public static void appendAll(Vector dst, Vector src)
  {
    for (int i = 0; i < src.size(); i++)
    {
      dst.addElement(src.elementAt(i));
    }
  }
}
