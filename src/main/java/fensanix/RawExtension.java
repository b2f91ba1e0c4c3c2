package fensanix;

/**
 * Extension of a type this client does not interpret.
 */
public final class RawExtension extends TypedExtension
{
  public RawExtension(String elementName)
  {
    // The type name is fixed. A copy carries only the element name.
    super(elementName, "RawType");
  }

  public final FensanixElement copy()
  {
    return new RawExtension(this.elementName);
  }
}
