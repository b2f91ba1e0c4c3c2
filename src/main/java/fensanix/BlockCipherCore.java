/*
 * Wraps a JCE Blowfish cipher in ECB mode without padding, set up once for encryption, to
 * transform single blocks of the configured size.
 */
package fensanix;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 8-byte block primitive of the seed store's feedback cipher: Blowfish, encrypt direction.
 */
public final class BlockCipherCore
{
  private final Cipher cipher;
  private final int blockSize;

  public BlockCipherCore(byte[] key, int blockSize)
  {
    this.blockSize = blockSize;
    try
    {
      cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
    }
    catch (GeneralSecurityException e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  public final void processBlock(byte[] in, int inOff, byte[] out, int outOff)
  {
    try
    {
      // Each call is a whole ECB operation on exactly blockSize bytes; any JCE failure, such as a
      // length the cipher rejects, is rethrown unchecked.
      cipher.doFinal(in, inOff, blockSize, out, outOff);
    }
    catch (GeneralSecurityException e)
    {
      throw new RuntimeException(e.toString());
    }
  }
}
