package fensanix;

/**
 * Checks the certificate extensions: [3] EXPLICIT SEQUENCE of extensions.
 */
public final class TaggedCollection
{
  /**
   * Anything but a sequence inside the tag throws IllegalArgumentException.
   */
  public static SequenceBase getInstance(Asn1TaggedObject obj)
  {
    // getObject is the content inside the explicit [3] tag.
    return SequenceBase.getInstance(obj.getObject());
  }
}
