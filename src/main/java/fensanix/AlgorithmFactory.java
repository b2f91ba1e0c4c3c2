package fensanix;

/**
 * Key algorithm: creates the key (seed) of its type from the derived key material.
 */
public abstract class AlgorithmFactory
{
  /**
   * The only algorithm registered in VALUES.
   */
  public static final AlgorithmFactory DEFAULT = new HotpKeyAlgorithm();

  private static final AlgorithmFactory[] VALUES = { DEFAULT };

  /**
   * The algorithm with the given URI, compared ignoring case, or null.
   */
  public static AlgorithmFactory forName(String name)
  {
    // A null name never matches, because equalsIgnoreCase(null) is false, so it returns null.
    for (int i = 0; i < VALUES.length; i++)
    {
      if (VALUES[i].getName().equalsIgnoreCase(name))
      {
        return VALUES[i];
      }
    }
    return null;
  }

  public final String getName()
  {
    // The name is the algorithm URI.
    return getAlgorithmUri();
  }

  public final int getKeySize()
  {
    // The key size is the token size.
    return getTokenSize();
  }


  /**
   * Client side: the key received from the server.
   */
  public final SeedSource deriveKey(KeyElement key, DeviceLicenseElement device, byte[] ktoken)
      throws KeyDataException
  {
    // The token is checked before any key is built; a bad token throws KeyDataException and
    // createToken is never reached.
    validateToken(ktoken);
    return createToken(key, device, ktoken);
  }

  /**
   * Server side: fills the key element for the session.
   */
  public final SeedSource deriveKeyForSession(KeyElement key, Secret session,
      SecurityProfile profile, byte[] ktoken) throws CryptoException, KeyDataException
  {
    // Same check as on the client side, before the session's key is filled.
    validateToken(ktoken);
    return createTokenWithProtocol(key, session, profile, ktoken);
  }

  public abstract int getTokenSize();

  public abstract String getAlgorithmUri();

  protected abstract SeedSource createToken(KeyElement key, DeviceLicenseElement device,
      byte[] ktoken) throws KeyDataException;

  protected abstract SeedSource createTokenWithProtocol(KeyElement key, Secret session,
      SecurityProfile profile, byte[] ktoken) throws CryptoException;

  protected abstract void validateToken(byte[] token) throws KeyDataException;
}
