/*
 * Routes every written byte through the single-byte write, so a subclass that overrides write(int)
 * also sees each byte of an array write. flush and close go straight to the wrapped stream.
 */
package fensanix;

import java.io.IOException;
import java.io.OutputStream;

// Выходной поток, передающий байты по одному в нижележащий поток.
public class FilteringOutputStream extends OutputStream
{
  protected OutputStream out;


  protected FilteringOutputStream(OutputStream out)
  {
    this.out = out;
  }

  public void write(int b) throws IOException
  {
    out.write(b);
  }

  public void write(byte[] buf) throws IOException
  {
  	write(buf, 0, buf.length);
  }

  public void write(byte[] buf, int off, int len) throws IOException
  {
    // Writes buf[off] through buf[off+len-1] one at a time; a len of 0 writes nothing.
    for (int i = 0; i < len; i++)
    {
      write(buf[off + i]);
    }
  }

  public void flush() throws IOException
  {
    out.flush();
  }

  public void close() throws IOException
  {
    out.close();
  }
}
