/*
 * Implements the SHA-1 block function on top of DigestBase. processWord packs incoming bytes into
 * the 16-word schedule and compresses each full block, and processLength places the 64-bit message
 * bit length in words 14 and 15. compress folds the block into the five chaining words h0 to h4.
 * doFinal runs the inherited finish step, writes the 20-byte digest big-endian and resets, so one
 * instance can hash message after message.
 */
package fensanix;

public final class Sha1Digest
  extends DigestBase
{

  public final String getAlgorithmName()
  {
    return "SHA-1";
  }



  public final int getDigestSize()
  {
    return 20;
  }



  private int     h0;
  private int     h1;
  private int     h2;
  private int     h3;
  private int     h4;

  /**
   * Holds the 16 words of the current block in slots 0 to 15 and the expanded words in 16 to 79;
   * bufferOffset counts the block words filled.
   */
  private int[]   schedule = new int[80];
  private int     bufferOffset;


  public Sha1Digest()
  {
    reset();
  }


  protected final void processWord(byte[] in, int inOff)
  {
    // The top byte needs no 0xff mask because the shift by 24 pushes its sign-extension bits out.
    // The other bytes are masked so they cannot set higher bits.
    int b0 = in[inOff] << 24;
    inOff++;
    int b1 = b0 | (in[inOff] & 0xff) << 16;
    inOff++;
    int b2 = b1 | (in[inOff] & 0xff) << 8;
    inOff++;
    int b3 = b2 | (in[inOff] & 0xff);

    schedule[bufferOffset] = b3;

    if ((++bufferOffset) == 16)
    {
      compress();
    }
  }


  protected final void processLength(long bitLength)
  {
    // Words 14 and 15 are free only if at most 14 words are filled. Otherwise the current block is
    // compressed first, which also zeros words 0 to 15, and the length goes into a fresh block.
    if (bufferOffset > 14)
    {
      compress();
    }

    schedule[14] = (int)(bitLength >>> 32);
    schedule[15] = (int)bitLength;
  }


  /**
   * out needs 20 bytes from outOffset, and the return value is the number of bytes written.
   */
  public final int doFinal(byte[] out, int outOffset)
  {
    finish();

    Pack.writeBigEndianInt(h0, out, outOffset);
    Pack.writeBigEndianInt(h1, out, outOffset + 4);
    Pack.writeBigEndianInt(h2, out, outOffset + 8);
    Pack.writeBigEndianInt(h3, out, outOffset + 12);
    Pack.writeBigEndianInt(h4, out, outOffset + 16);

    reset();

    return 20;
  }


  public final void reset()
  {
    // The base class state is reset first, then the chaining words and the schedule.
    super.reset();

    /* SHA-1 initial hash value */

    h0 = 0x67452301;
    h1 = 0xefcdab89;
    h2 = 0x98badcfe;
    h3 = 0x10325476;
    h4 = 0xc3d2e1f0;

    bufferOffset = 0;

    for (int i = 0; i != schedule.length; i++)
    {
      schedule[i] = 0;
    }
  }


  /*
   * f =  (x & y) | (~x & z)                    rounds 0-19
   * f =   x ^ y ^ z                            rounds 20-39
   * f =  (x & y) | (x & z) | (y & z)           rounds 40-59
   * f =   x ^ y ^ z                            rounds 60-79
   */

  private static int ch(int x, int y, int z)
  {
    // Takes y's bit where x is set and z's bit where x is clear.
    return (x & y) | (~x & z);
  }

  private static int maj(int x, int y, int z)
  {
    // Returns each bit that is set in at least two of the three inputs.
    return (x & y) | (x & z) | (y & z);
  }

  protected final void compress()
  {
    // Expands the 16 block words to 80. Each new word is the XOR of the words 3, 8, 14 and 16
    // back, rotated left by one bit.
    for (int i = 16; i < 80; i++)
    {
      int t = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
      schedule[i] = t << 1 | t >>> 31;
    }

    int a = h0;
    int b = h1;
    int c = h2;
    int d = h3;
    int e = h4;

    int idx = 0;

    // Each loop covers 20 rounds unrolled by five. Instead of shifting the five working values
    // along, each step changes which variable plays which role and rotates one left by 30 in
    // place, so after five steps the roles are back where they started.
    for (int j = 0; j < 4; j++)
    {
      // e += rotl(a, 5) + f(b, c, d) + k + schedule[idx++]
      e += ch(b, c, d) +
              schedule[idx++] + 0x5a827999 + ((a << 5) | (a >>> 27));
      b = (b << 30) | (b >>> 2);

      d += ch(a, b, c) +
              schedule[idx++] + 0x5a827999 + ((e << 5) | (e >>> 27));
      a = (a << 30) | (a >>> 2);

      c += ch(e, a, b) +
              schedule[idx++] + 0x5a827999 + ((d << 5) | (d >>> 27));
      e = (e << 30) | (e >>> 2);

      b += ch(d, e, a) +
              schedule[idx++] + 0x5a827999 + ((c << 5) | (c >>> 27));
      d = (d << 30) | (d >>> 2);

      a += ch(c, d, e) +
              schedule[idx++] + 0x5a827999 + ((b << 5) | (b >>> 27));
      c = (c << 30) | (c >>> 2);
    }

    for (int j = 0; j < 4; j++)
    {
      // e += rotl(a, 5) + f(b, c, d) + k + schedule[idx++]
      e += (b ^ c ^ d) +
              schedule[idx++] + 0x6ed9eba1 + ((a << 5) | (a >>> 27));
      b = (b << 30) | (b >>> 2);

      d += (a ^ b ^ c) +
              schedule[idx++] + 0x6ed9eba1 + ((e << 5) | (e >>> 27));
      a = (a << 30) | (a >>> 2);

      c += (e ^ a ^ b) +
              schedule[idx++] + 0x6ed9eba1 + ((d << 5) | (d >>> 27));
      e = (e << 30) | (e >>> 2);

      b += (d ^ e ^ a) +
              schedule[idx++] + 0x6ed9eba1 + ((c << 5) | (c >>> 27));
      d = (d << 30) | (d >>> 2);

      a += (c ^ d ^ e) +
              schedule[idx++] + 0x6ed9eba1 + ((b << 5) | (b >>> 27));
      c = (c << 30) | (c >>> 2);
    }

    for (int j = 0; j < 4; j++)
    {
      // e += rotl(a, 5) + f(b, c, d) + k + schedule[idx++]
      e += maj(b, c, d) +
              schedule[idx++] + 0x8f1bbcdc + ((a << 5) | (a >>> 27));
      b = (b << 30) | (b >>> 2);

      d += maj(a, b, c) +
              schedule[idx++] + 0x8f1bbcdc + ((e << 5) | (e >>> 27));
      a = (a << 30) | (a >>> 2);

      c += maj(e, a, b) +
              schedule[idx++] + 0x8f1bbcdc + ((d << 5) | (d >>> 27));
      e = (e << 30) | (e >>> 2);

      b += maj(d, e, a) +
              schedule[idx++] + 0x8f1bbcdc + ((c << 5) | (c >>> 27));
      d = (d << 30) | (d >>> 2);

      a += maj(c, d, e) +
              schedule[idx++] + 0x8f1bbcdc + ((b << 5) | (b >>> 27));
      c = (c << 30) | (c >>> 2);
    }

    for (int j = 0; j <= 3; j++)
    {
      // e += rotl(a, 5) + f(b, c, d) + k + schedule[idx++]
      e += (b ^ c ^ d) +
              schedule[idx++] + 0xca62c1d6 + ((a << 5) | (a >>> 27));
      b = (b << 30) | (b >>> 2);

      d += (a ^ b ^ c) +
              schedule[idx++] + 0xca62c1d6 + ((e << 5) | (e >>> 27));
      a = (a << 30) | (a >>> 2);

      c += (e ^ a ^ b) +
              schedule[idx++] + 0xca62c1d6 + ((d << 5) | (d >>> 27));
      e = (e << 30) | (e >>> 2);

      b += (d ^ e ^ a) +
              schedule[idx++] + 0xca62c1d6 + ((c << 5) | (c >>> 27));
      d = (d << 30) | (d >>> 2);

      a += (c ^ d ^ e) +
              schedule[idx++] + 0xca62c1d6 + ((b << 5) | (b >>> 27));
      c = (c << 30) | (c >>> 2);
    }

    // Adding the working values into the chaining words carries the result forward to the next
    // block.
    h0 += a;
    h1 += b;
    h2 += c;
    h3 += d;
    h4 += e;

    // Only words 0 to 15 are cleared, because words 16 to 79 are rewritten by the expansion before
    // any read.
    bufferOffset = 0;

    for (int i = 0; i < 16; i++)
    {
      schedule[i] = 0;
    }
  }
}
