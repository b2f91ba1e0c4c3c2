package fensanix;

/**
 * Checks a certificate time: a UTCTime or a GeneralizedTime.
 */
public final class AlgorithmSet
{
  /**
   * Any other type throws IllegalArgumentException.
   */
  public static Asn1Object getInstance(Object obj)
  {
    if (obj instanceof DerStringBytes || obj instanceof OctetStringValue)
    {
      return (Asn1Object)obj;
    }
    throw new IllegalArgumentException("unknown object in factory");
  }
}
