/*
 * Feeds bytes into a word-based hash one at a time, gathering them into 4-byte words for
 * processWord and counting them for the length field. finish adds the 0x80 marker, pads with zeros
 * to a word boundary, passes the bit length to processLength and calls compress. The ByteChannel
 * methods map onto update, doFinal and reset.
 */
package fensanix;

/**
 * Base of the word-oriented hash functions: buffers input into 32-bit words and pads the last block.
 */
public abstract class DigestBase
  implements ByteChannel
{
  private final byte[] wordBuffer = new byte[4];
  private int          wordBufferOffset;
  private long         byteCount;

  protected DigestBase()
  {
    wordBufferOffset = 0;
  }

  public abstract String getAlgorithmName();

  public abstract int getDigestSize();

  public abstract int doFinal(byte[] out, int outOffset);

  protected abstract void processWord(byte[] in, int inOff);

  protected abstract void processLength(long bitLength);

  protected abstract void compress();

  public void update(byte in)
  {
    wordBuffer[wordBufferOffset++] = in;

    if (wordBufferOffset == wordBuffer.length)
    {
      processWord(wordBuffer, 0);
      wordBufferOffset = 0;
    }

    byteCount++;
  }

  public void update(byte[] in, int inOff, int len)
  {
    for (int i = 0; i < len; i++)
    {
      update(in[inOff + i]);
    }
  }

  /**
   * Appends the 0x80 byte, the zero fill and the 64-bit message length, and runs the last block.
   */
  public void finish()
  {
    // The length is taken before padding, since the padding bytes also pass through update and
    // raise byteCount; a 3-byte message gives 24.
    long bitLength = (byteCount << 3);

    update((byte)0x80);

    // Zeros fill only to the next 4-byte boundary: after 3 bytes and the marker none are added,
    // and after 5 bytes and the marker two are added.
    while (wordBufferOffset != 0)
    {
      update((byte)0);
    }

    processLength(bitLength);

    compress();
  }

  public void reset()
  {
    byteCount = 0;

    wordBufferOffset = 0;
    for (int i = 0; i < wordBuffer.length; i++)
    {
      wordBuffer[i] = 0;
    }
  }

  public String getDescription()
  {
    return getAlgorithmName();
  }

  public int size()
  {
    return getDigestSize();
  }

  public void writeByte(byte b)
  {
    update(b);
  }

  public void writeBytes(byte[] bytes, int offset, int length)
  {
    update(bytes, offset, length);
  }

  public int readBytes(byte[] bytes, int offset)
  {
    return doFinal(bytes, offset);
  }

  public void flushBuffer()
  {
    reset();
  }
}
