/*
 * Runs AES in ECB mode without padding to encrypt one 16-byte block per call; init must run before
 * processBlock, because the cipher is created there.
 */
package fensanix;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES block encryption, one 16-byte block at a time.
 */
public final class BlockCipherImpl
{
  private Cipher cipher;

  public BlockCipherImpl()
  {
  }

  public final void init(byte[] key)
  {
    try
    {
      cipher = Cipher.getInstance("AES/ECB/NoPadding");
      // The key length selects AES-128, 192 or 256; any other length fails here and surfaces as
      // IllegalArgumentException.
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalArgumentException(e.toString());
    }
  }

  public final int getBlockSize()
  {
    return 16;
  }

  public final int processBlock(byte[] in, int inOff, byte[] out, int outOff)
  {
    try
    {
      return cipher.doFinal(in, inOff, 16, out, outOff);
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }
}
