/*
 * Turns raw key bytes into a SecretKeySpec for the algorithm given to setAlgorithm. setAlgorithm
 * must be called before createKey, which dereferences the algorithm to get its Java name.
 */
package fensanix;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public final class SecretKeyGenerator implements KeyGenerator
{
  /**
   * Algorithm whose Java name is passed to SecretKeySpec.
   */
  private AlgorithmSpec algorithm;

  public SecretKeyGenerator()
  {
  }

  public final Key createKey(final byte[] keyBuffer)
  {
    // The whole buffer is used, from offset 0 to its length.
    return new SecretKeySpec(keyBuffer, 0, keyBuffer.length, this.algorithm.getJavaAlgorithm());
  }

  public final void setAlgorithm(final AlgorithmSpec algorithm)
  {
    this.algorithm = algorithm;
  }
  
  public final String toString()
  {
    return "SecretKeyGenerator(" + this.algorithm + ")";
  }  
}
