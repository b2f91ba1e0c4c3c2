package fensanix;

/**
 * Checks a certificate name (issuer or subject): a SEQUENCE of relative distinguished names.
 */
public final class X509Name
{
  /**
   * null returns null; anything but a sequence throws IllegalArgumentException.
   */
  public static SequenceBase getInstance(Object obj)
  {
    // Delegates entirely, so SequenceBase's rules for null and other types apply.
    return SequenceBase.getInstance(obj);
  }
}
