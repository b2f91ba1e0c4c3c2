/*
 * CMAC over a block cipher: init encrypts a zero block to derive two subkeys, update CBC-chains
 * every full block except the last, and doFinal pads and masks that held-back block before the
 * final encryption, then clears the state. chain, buffer and bufferOffset are this running state
 * and return to zero between messages. The static decode turns %XX escapes into bytes and reads
 * the result as UTF-8.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * CMAC (the CBC-MAC of NIST SP 800-38B / RFC 4493) over a 16-byte block cipher; also the
 * %-unescaping of URL parameters.
 */
public final class MacEngine
{
  private final BlockCipherImpl cipher;
  private final int blockSize;
  private final byte[] chain;
  private final byte[] buffer;
  private int bufferOffset;
  private byte[] fullKey;
  private byte[] partialKey;

  public MacEngine(BlockCipherImpl cipher)
  {
    this.cipher = cipher;
    this.blockSize = cipher.getBlockSize();
    this.chain = new byte[blockSize];
    this.buffer = new byte[blockSize];
  }

  /**
   * Derives the two subkeys from E(K, 0).
   */
  public final void init(ByteHolder key)
  {
    cipher.init(key.getData());

    byte[] l = new byte[blockSize];
    cipher.processBlock(l, 0, l, 0);
    fullKey = shiftAndReduce(l);
    partialKey = shiftAndReduce(fullKey);

    reset();
  }

  public final int getMacSize()
  {
    return blockSize;
  }

  /**
   * The last block is kept back until doFinal, which pads and masks it.
   */
  public final void update(byte[] in, int inOff, int len)
  {
    for (int i = 0; i < len; i++)
    {
      // A full buffer is chained in only when another byte arrives, so the last block stays
      // buffered for doFinal.
      if (bufferOffset == blockSize)
      {
        for (int j = 0; j < blockSize; j++)
        {
          chain[j] ^= buffer[j];
        }
        cipher.processBlock(chain, 0, chain, 0);
        bufferOffset = 0;
      }
      buffer[bufferOffset++] = in[inOff + i];
    }
  }

  public final int doFinal(byte[] out, int outOff)
  {
    byte[] mask = fullKey;
    // A partial last block, including an empty message, gets 0x80 then zeros and the second
    // subkey; with 5 bytes in a 16-byte block, byte 5 becomes 0x80 and bytes 6 to 15 zero. A full
    // block uses the first subkey.
    if (bufferOffset < blockSize)
    {
      buffer[bufferOffset] = (byte)0x80;
      for (int j = bufferOffset + 1; j < blockSize; j++)
      {
        buffer[j] = 0;
      }
      mask = partialKey;
    }

    for (int j = 0; j < blockSize; j++)
    {
      chain[j] ^= (byte)(buffer[j] ^ mask[j]);
    }
    cipher.processBlock(chain, 0, out, outOff);

    reset();

    return blockSize;
  }

  private void reset()
  {
    for (int j = 0; j < blockSize; j++)
    {
      chain[j] = 0;
      buffer[j] = 0;
    }
    bufferOffset = 0;
  }

  // multiplication by x in GF(2^128): shift left one bit, reduce with 0x87
  private static byte[] shiftAndReduce(byte[] in)
  {
    byte[] out = new byte[in.length];
    int carry = 0;
    for (int i = in.length - 1; i >= 0; i--)
    {
      int b = in[i] & 0xff;
      // Walking from the last byte to the first moves each top bit into the byte before it; {0x80,
      // 0x01} becomes {0x00, 0x02} with carry 1, so 0x87 is then XORed into the last byte.
      out[i] = (byte)((b << 1) | carry);
      carry = b >>> 7;
    }
    if (carry != 0)
    {
      out[out.length - 1] ^= (byte)0x87;
    }
    return out;
  }

  /**
   * Replaces each %XX escape by its byte and reads the bytes as UTF-8.
   */
  public static String decode(String s)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
    int i = 0;
    while (i < s.length())
    {
      int next = s.indexOf('%', i);
      if (next < 0)
      {
        next = s.length();
      }
      if (next > i)
      {
        byte[] b = utf8(s.substring(i, next));
        bytes.write(b, 0, b.length);
        i = next;
      }
      else
      {
        // The two characters after the percent sign are read as hex; a trailing or malformed
        // escape throws from substring or parseInt.
        bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 3;
      }
    }
    try
    {
      return new String(bytes.toByteArray(), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return new String(bytes.toByteArray());
    }
  }

  private static byte[] utf8(String s)
  {
    try
    {
      return s.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return s.getBytes();
    }
  }
}
