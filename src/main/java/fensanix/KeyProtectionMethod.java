package fensanix;

/**
 * Key protection method entry of a protocol variant.
 */
public final class KeyProtectionMethod extends AlgorithmEntry
{
  public KeyProtectionMethod(String uri)
  {
    super(uri);
  }

  public final String getUri()
  {
    return getName();
  }

  /**
   * The transport type with this URI, or null when none has it.
   */
  public final TransportType getDescriptor()
  {
    // Linear search; the first transport type whose URI matches wins.
    for (int i = 0; i < TransportType.VALUES.length; i++)
    {
      if (TransportType.VALUES[i].getUri().equals(getName()))
      {
        return TransportType.VALUES[i];
      }
    }
    return null;
  }
}
