package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtil
{
  /**
   * Reads the stream to its end and returns everything read.
   */
  public static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int n;

    // read returns -1 only at the end, so this blocks until the stream ends. The stream is not
    // closed here.
    while ((n = in.read(buf, 0, buf.length)) >= 0)
    {
      bOut.write(buf, 0, n);
    }
    return bOut.toByteArray();
  }
}
