/*
 * Computes an HMAC with SHA-1 over the data, building a new HmacCore on each call so nothing
 * carries over between calls.
 */
package fensanix;

public final class HmacSha1Mac
  extends MacBase
{
  protected final byte[] compute(byte[] key, byte[] data)
  {
    HmacCore mac = new HmacCore(new Sha1Digest());
    KeyParam keyParam = new KeyParam(key);

    mac.init(keyParam);
    mac.update(data, 0, data.length);

    byte[] _mac = new byte[mac.getMacSize()];

    mac.doFinal(_mac, 0);

    return _mac;
  }


  public final int getDigestSize()
  {
    return 20;
  }
}
