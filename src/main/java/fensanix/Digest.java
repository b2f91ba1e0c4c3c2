/*
 * Wraps a SHA-1 engine and keeps the last result in hash; finish and doFinal both replace it, and
 * doFinal also copies it into the caller's array.
 */
package fensanix;

/**
 * SHA-1 with a kept result: finish() completes the hash, getHash() returns it.
 */
public final class Digest
{
  private final Sha1Digest engine = new Sha1Digest();
  private byte[] hash = new byte[20];

  public Digest()
  {
  }

  public final void reset()
  {
    engine.reset();
  }

  public final void update(byte[] in)
  {
    engine.update(in, 0, in.length);
  }

  public final void update(byte[] in, int inOff, int len)
  {
    engine.update(in, inOff, len);
  }

  public final void finish()
  {
    // A new array is made on each finish, so an array returned earlier by getHash or digest is not
    // overwritten by later hashing.
    hash = new byte[engine.getDigestSize()];
    engine.doFinal(hash, 0);
  }

  public final int doFinal(byte[] out, int outOff)
  {
    finish();
    System.arraycopy(hash, 0, out, outOff, hash.length);
    return hash.length;
  }

  public final byte[] getHash()
  {
    return hash;
  }

  public final byte[] digest(byte[] in)
  {
    update(in);
    finish();
    return hash;
  }
}
