package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A MAC is an one way hash function which is keyed.
 */
public abstract class MacBase
{
  private final static int UINT32_BITS = 32;

  protected abstract byte[] compute(byte[] key, byte[] text);

  public abstract int getDigestSize();

  /** Computes the MAC with the given key over a 4-byte big-endian counter
   * followed by the data.
   */
  public final byte[] deriveKey(final byte[] master, final byte[] data, final int counter) throws IOException
  {
    final ByteArrayOutputStream mask = new ByteArrayOutputStream(4 + data.length);
    
    // Four bytes, most significant first: counter 258 gives 00 00 01 02, and -1 gives FF FF FF FF.
    byte[] counterBuffer = new byte[UINT32_BITS / Byte.SIZE];

    for (int i = counterBuffer.length - 1; i > -1; --i)
    {
      counterBuffer[counterBuffer.length - 1 - i] = 
        (byte) (counter >> (i << 3));
    }
    
    mask.write(counterBuffer);
    mask.write(data);

    // The MAC covers the counter followed by the data; the master key is passed through unchanged.
    return this.compute(master, mask.toByteArray());    
  }
}
