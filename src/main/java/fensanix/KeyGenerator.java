package fensanix;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Turns encoded key bytes into a Key of the algorithm it is bound to.
 */
public interface KeyGenerator
{
  public Key createKey(byte[] encoded) throws InvalidKeySpecException, NoSuchAlgorithmException;

  /**
   * Binds the algorithm that later createKey calls use.
   */
  public void setAlgorithm(AlgorithmSpec algorithm);
}
