/*
 * Wraps HmacCore over SHA-1 behind a JCE-like interface: the constructor accepts only HmacSHA1 in
 * any letter case, init keys it, and each doFinal returns the MAC of one whole array.
 */
package fensanix;

import java.security.NoSuchAlgorithmException;

/**
 * HMAC by JCE algorithm name, keyed by init(key); doFinal(data) returns the MAC of data.
 */
public final class HmacEngine
{
  private final HmacCore mac;

  public HmacEngine(String algorithm) throws NoSuchAlgorithmException
  {
    if (!"HmacSHA1".equalsIgnoreCase(algorithm))
    {
      throw new NoSuchAlgorithmException(algorithm);
    }
    mac = new HmacCore(new Sha1Digest());
  }

  public final void init(byte[] key)
  {
    mac.init(new KeyParam(key));
  }

  public final int getMacLength()
  {
    return mac.getMacSize();
  }

  public final byte[] doFinal(byte[] data)
  {
    byte[] out = new byte[mac.getMacSize()];
    mac.update(data, 0, data.length);
    // HmacCore.doFinal reloads the inner pad afterwards, so repeated calls need no new init.
    mac.doFinal(out, 0);
    return out;
  }
}
