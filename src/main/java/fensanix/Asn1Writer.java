/*
 * Writes ASN.1 tag-length-value encodings to the wrapped stream. Objects reach it through
 * writeObject, which lets each Asn1Object run its own encode; those encoders call back into
 * writeEncoded or writeTaggedEncoded, which emit the tag, then writeLength's length octets, then
 * the content bytes. The byte-array write overloads pass straight to the underlying out stream.
 */
package fensanix;

import java.io.IOException;
import java.io.OutputStream;

public class Asn1Writer
  extends FilteringOutputStream
{

  public Asn1Writer(OutputStream sink)
  {
    super(sink);
  }

  /**
   * Lengths up to 127 take one byte. Larger lengths take a byte of 0x80 plus the count of
   * following bytes, then the length big-endian. For 300 (0x012C) the loop counts 2 bytes, so it
   * writes 0x82 0x01 0x2C.
   */
  private void writeLength(int length)
    throws IOException
  {
    if (length > 127)
    {
      int size = 1;
      int val = length;

      while ((val >>>= 8) != 0)
      {
        size++;
      }

      write((byte)(size | 0x80));

      for (int i = (size - 1) * 8; i >= 0; i -= 8)
      {
        write((byte)(length >> i));
      }
    }
    else
    {
      write((byte)length);
    }
  }

  final void writeEncoded(int tag,
                          byte[] bytes)
    throws IOException
  {
    write(tag);
    writeLength(bytes.length);
    write(bytes);
  }


  /**
   * write out the necessary encoding associated with the given values
   * of class and tagNo
   */
  final void writeTag(int identifier, int tagNo)
    throws IOException
  {
    if (tagNo < 31)
    {
      // - single byte tag - simple...
      write(identifier | tagNo);
    }
    else
    {
      write(identifier | 0x1f);
      if (tagNo < 128)
      {
        write(tagNo);
      }
      else
      {
        byte[] stack = new byte[5];
        int pos = stack.length;

        // Tag numbers of 128 and above are stored base-128, filled from the end of the 5-byte
        // stack, and every byte but the last has its top bit set. For 200 this writes 0x81 0x48
        // after the 0x1f byte.
        stack[--pos] = (byte)(tagNo & 0x7F);

        do
        {
          tagNo >>= 7;
          stack[--pos] = (byte)((tagNo & 0x7F) | 0x80);
        }
        while (tagNo > 127);

        write(stack, pos, stack.length - pos);
      }
    }
  }




  final void writeTaggedEncoded(int identifier, int tagNo,
                                byte[] bytes)
    throws IOException
  {
    writeTag(identifier, tagNo);
    writeLength(bytes.length);
    write(bytes);
  }


  protected final void writeNull()
    throws IOException
  {
    // Tag 5 with zero length is the ASN.1 NULL encoding, which writeObject uses for a null
    // argument.
    write(5);
    write(0x00);
  }

  public void write(byte[] b)
    throws IOException
  {
    out.write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len)
    throws IOException
  {
    out.write(b, off, len);
  }

  public void writeObject(Object obj)
    throws IOException
  {
    if (obj == null)
    {
      writeNull();
    }
    else if (obj instanceof Asn1Object)
    {
      ((Asn1Object)obj).encode(this);
    }
    else if (obj instanceof ASN1Encodable)
    {
      ((ASN1Encodable)obj).toPrimitive().encode(this);
    }
    else
    {
      throw new IOException("object not DEREncodable");
    }
  }
}
