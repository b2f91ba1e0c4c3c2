package fensanix;

/**
 * Checks a certificate time: a UTCTime or a GeneralizedTime.
 */
public final class X509Time
{
  /**
   * Any other type throws IllegalArgumentException.
   */
  public static Asn1Object getInstance(Object obj)
  {
    // null fails both instanceof tests, so it throws like any other type.
    if (obj instanceof UtcTime || obj instanceof GeneralizedTime)
    {
      return (Asn1Object)obj;
    }
    throw new IllegalArgumentException("unknown object in factory");
  }
}
