package fensanix;

import java.io.IOException;
import java.util.Vector;

/**
 * Array helpers; an instance reads the rest of an ASN.1 stream.
 */
public abstract class DataUtil
{
  public abstract ArrayBuilder readAll() throws IOException;

  public static byte[] copy(byte[] data)
  {
    return ArrayUtil.copy(data);
  }

  public static byte[] copyRange(byte[] data, int from, int to)
  {
    return ArrayUtil.copyOfRange(data, from, to);
  }

  public static Object[] toArray(Vector v, Object[] a)
  {
    return ArrayUtil.toArray(v, a);
  }
}
