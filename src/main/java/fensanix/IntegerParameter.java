/*
 * XML element whose text is a decimal int: setText parses incoming text and getText renders the
 * current value, while getValue and setValue also mark the element modified.
 */
package fensanix;

/**
 * Element whose text is a decimal int; it starts at 0.
 */
public final class IntegerParameter extends XmlElement
{
  private int value = 0;

  public IntegerParameter(String elementName, HashCodec namespace)
  {
    super(elementName, namespace);
  }

  public IntegerParameter(String elementName, HashCodec namespace, boolean unqualified)
  {
    super(elementName, namespace, unqualified);
  }

  public int getValue()
  {
    markModified();
    return value;
  }

  public void setValue(int value)
  {
    markModified();
    this.value = value;
  }

  public String getText()
  {
    return Integer.toString(value);
  }

  public void setText(String text)
  {
    try
    {
      value = Integer.parseInt(text);
    }
    catch (NumberFormatException e)
    {
      // Text that is not an int, such as "12a" or a number beyond int range, becomes a
      // MessageFormatException naming the element.
      throw new MessageFormatException("Not a number in " + elementName + ": " + text);
    }
  }

  public FensanixElement copy()
  {
    return new IntegerParameter(elementName, namespace, unqualified);
  }
}
