/*
 * Derives key bytes from a password in the PBKDF2 style. The password, encoded with the spec's
 * charset or the platform default, keys an HMAC engine, and each output block XORs together a
 * chain of MACs that starts from the salt followed by the block number. derive runs the full
 * iteration count, while deriveTimed stops a block once a time budget is spent and records the
 * iterations done in an AuthCodeMacElement. The engine is created on first use and rekeyed by
 * later calls on the same instance. A spec must come through the constructor before either derive
 * method is called.
 */
package fensanix;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class Pbkdf2
{
  private Pbkdf2Spec params = null;
  private HmacEngine mac = null;

  public Pbkdf2()
  {
  }

  public Pbkdf2(Pbkdf2Spec in)
  {
    params = in;
    mac = null;
  }


  public final byte[] derive(String passwordPhrase,
                             int requiredMacLength)
    throws NoSuchAlgorithmException
  {
    byte[] password = null;
    String charset = params.getEncoding();

    // A null password is treated as empty, so it still yields a key.
    if (passwordPhrase == null)
    {
      passwordPhrase = "";
    }

    try
    {
      if (charset == null)
      {
        password = passwordPhrase.getBytes();
      }
      else
      {
        password = passwordPhrase.getBytes(charset);
      }
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new RuntimeException(uee.getMessage());
    }

    initMac(password);

    // A requested length of 0 means one MAC output's worth of bytes.
    if (requiredMacLength == 0)
    {
      requiredMacLength = mac.getMacLength();
    }


    return computeBlock(mac,
                        params.getSalt(),
                        params.getIterationCount(),
                        requiredMacLength);
  }



  public final byte[] deriveTimed(String passwordPhrase,
                                  int requiredMacLength,
                                  AuthCodeMacElement authCodeMac,
                                  int maxSeconds)
    throws NoSuchAlgorithmException
  {
    byte[] password = null;
    String charset = params.getEncoding();

    if (passwordPhrase == null)
    {
      passwordPhrase = "";
    }

    try
    {
      if (charset == null)
      {
        password = passwordPhrase.getBytes();
      }
      else
      {
        password = passwordPhrase.getBytes(charset);
      }
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new RuntimeException(uee.getMessage());
    }

    initMac(password);

    if (requiredMacLength == 0)
    {
      requiredMacLength = mac.getMacLength();
    }

    return computeBlockTimed(mac,
                             params.getSalt(),
                             params.getIterationCount(),
                             requiredMacLength,
                             authCodeMac,
                             maxSeconds);
  }


  private void initMac(byte[] key)
    throws NoSuchAlgorithmException
  {
    if (mac == null)
    {
      mac = new HmacEngine(params.getMacAlgorithm());
    }
    mac.init(key);
  }


  private byte[] computeBlock(HmacEngine mac,
                              byte[] salt,
                              int iterationCount,
                              int requiredMacLength)
  {
    int dkLen = requiredMacLength;
    int counter = 1;
    int macLen;
    byte[] u = null;
    byte[] dk = null;

    if (salt == null)
    {
      salt = new byte[0];
    }
    macLen = mac.getMacLength();

    // Blocks are whole MAC outputs, so the buffer may overshoot the request. With dkLen 32 and a
    // 20-byte MAC, blocks is 2, dk holds 40 bytes and remainder is 12, so the result is cut to 32.
    int blocks = ceilDiv(dkLen, macLen);
    int remainder = (dkLen - (blocks - 1) * macLen);


    dk = new byte[blocks * macLen];
    int outOffset = 0;


    for(int i=1; i<=blocks; i++, outOffset+=macLen)
    {
      u = new byte[macLen = mac.getMacLength()];
      int iter;

      // U_1 = F(S, c, i)
      byte[] _in = new byte[salt.length + 4];
      System.arraycopy(salt, 0, _in, 0, salt.length);
      writeInt(_in, salt.length, counter);

      // The first pass MACs the salt plus counter, each later pass MACs the previous output, and
      // every output is XORed into u.
      for (iter = 0; iter < iterationCount; iter++)
      {
        _in = mac.doFinal(_in);
        xorInto(u, _in);
      }
      System.arraycopy(u, 0, dk, outOffset, macLen);
      counter++;
    }

    if (remainder < macLen)
    {
      byte[] remainderDk = new byte[dkLen];
      System.arraycopy(dk, 0, remainderDk, 0, dkLen);
      return remainderDk;
    }
    else
    {
      return dk;
    }
  }


  /*
   * Like computeBlock, but iterations run in batches of at most 100 until
   * either iterationCount is reached or maxSeconds have elapsed. The number
   * of iterations actually performed is stored in authCodeMac.
   */
  private byte[] computeBlockTimed(HmacEngine mac,
                                   byte[] salt,
                                   int iterationCount,
                                   int requiredMacLength,
                                   AuthCodeMacElement authCodeMac,
                                   int maxSeconds)
  {
    int dkLen = requiredMacLength;
    int counter = 1;
    int macLen;
    byte[] u = null;
    byte[] dk = null;

    if (salt == null)
    {
      salt = new byte[0];
    }
    macLen = mac.getMacLength();

    int blocks = ceilDiv(dkLen, macLen);
    int remainder = (dkLen - (blocks - 1) * macLen);


    dk = new byte[blocks * macLen];
    int outOffset = 0;


    for(int i=1; i<=blocks; i++, outOffset+=macLen)
    {
      u = new byte[macLen = mac.getMacLength()];
      int iter;

      // U_1 = F(S, c, i)
      byte[] _in = new byte[salt.length + 4];
      System.arraycopy(salt, 0, _in, 0, salt.length);
      writeInt(_in, salt.length, counter);


      // The time budget restarts for every block. A maxSeconds of 0 or less fails the first check,
      // so no iterations run and the block stays all zeros.
      int java_time_limit = maxSeconds*1000;
      long clock_start = System.currentTimeMillis();
      // Work runs in batches of at most 100 between clock checks. For 250 iterations the batches
      // are 100, 100, then 50; the last batch is trimmed so the total lands exactly on
      // iterationCount.
      int NUM_ITER_BETWEEN_TIMING = (iterationCount > 100 ? 100
                                     : iterationCount);
      int actualIterationCount = 0;


      while (true)
      {
        if (System.currentTimeMillis() - clock_start < java_time_limit)
        {
          if (actualIterationCount + NUM_ITER_BETWEEN_TIMING > iterationCount)
          {
            NUM_ITER_BETWEEN_TIMING = (iterationCount -
                                       actualIterationCount);
          }
          for (iter=0; iter < NUM_ITER_BETWEEN_TIMING; iter++)
          {
            _in = mac.doFinal(_in);
            xorInto(u, _in);
          }
          actualIterationCount += NUM_ITER_BETWEEN_TIMING;

          if (actualIterationCount == iterationCount)
          {
            break;
          }
        }
        else
        {
          break;
        }
      }

      // Each block overwrites this value, so with several blocks the count from the last block
      // remains.
      authCodeMac.getIterationCount().setValue(actualIterationCount);
      System.arraycopy(u, 0, dk, outOffset, macLen);
      counter++;

    }

    if (remainder < macLen)
    {
      byte[] remainderDk = new byte[dkLen];
      System.arraycopy(dk, 0, remainderDk, 0, dkLen);
      return remainderDk;
    }
    else
    {
      return dk;
    }
  }



  /**
   * Rounds up for non-negative a: 32 over 20 gives 2, and 40 over 20 gives 2.
   */
  private static int ceilDiv(int a, int b)
  {
    if (a%b>0)
    {
      return (a/b)+1;
    }
    else
    {
      return a/b;
    }
  }

  /**
   * Walks only b1's length, so b2 must be at least as long.
   */
  private static void xorInto(byte[] b1, byte[] b2)
  {
    for (int i=0; i<b1.length; i++)
    {
      b1[i]^=b2[i];
    }
  }


  /**
   * Writes i big-endian. Each division shifts the wanted byte to the bottom and the cast keeps its
   * low 8 bits, so counter 1 becomes 00 00 00 01.
   */
  private static void writeInt(byte[] b, int offset, int i)
  {
    b[offset] =   (byte)(i/(256*256*256));
    b[offset+1] = (byte)(i/(256*256));
    b[offset+2] = (byte)(i/256);
    b[offset+3] = (byte)i;
  }
}
