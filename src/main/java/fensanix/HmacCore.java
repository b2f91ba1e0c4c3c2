package fensanix;

/**
 * HMAC (RFC 2104) over a 64-byte-block hash function.
 */
public final class HmacCore
{
  private static final int BLOCK_LENGTH = 64;

  private final DigestBase digest;
  private final byte[] inputPad = new byte[BLOCK_LENGTH];
  private final byte[] outputPad = new byte[BLOCK_LENGTH];

  public HmacCore(DigestBase digest)
  {
    this.digest = digest;
  }

  /**
   * A key longer than the block is hashed first; a shorter one is padded with zeros.
   */
  public final void init(ByteHolder keyParam)
  {
    // Keys longer than the 64-byte block are first replaced by their hash; shorter keys are
    // zero-padded below.
    byte[] key = keyParam.getData();

    digest.reset();

    if (key.length > BLOCK_LENGTH)
    {
      digest.update(key, 0, key.length);
      key = new byte[digest.getDigestSize()];
      digest.doFinal(key, 0);
    }

    for (int i = 0; i < BLOCK_LENGTH; i++)
    {
      byte b = (i < key.length) ? key[i] : 0;
      inputPad[i] = (byte)(b ^ 0x36);
      outputPad[i] = (byte)(b ^ 0x5c);
    }

    // The digest is primed with the inner pad, so update only adds message bytes.
    digest.update(inputPad, 0, BLOCK_LENGTH);
  }

  public final int getMacSize()
  {
    return digest.getDigestSize();
  }

  public final void update(byte[] in, int inOff, int len)
  {
    digest.update(in, inOff, len);
  }

  /**
   * Writes the MAC and starts over with the same key.
   */
  public final int doFinal(byte[] out, int outOff)
  {
    byte[] inner = new byte[digest.getDigestSize()];
    digest.doFinal(inner, 0);

    // Outer hash over the outer pad followed by the inner result.
    digest.update(outputPad, 0, BLOCK_LENGTH);
    digest.update(inner, 0, inner.length);
    int len = digest.doFinal(out, outOff);

    // Re-primes with the inner pad, so the next update starts a new MAC under the same key.
    digest.update(inputPad, 0, BLOCK_LENGTH);

    return len;
  }
}
