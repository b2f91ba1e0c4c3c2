/*
 * Keeps binary content as Base64 text: setValue encodes bytes into the text and getValue decodes
 * it back. getText and setText read and write the raw text without flagging a change.
 */
package fensanix;

/**
 * Элемент с двоичным значением, которое хранится в виде строки Base64.
 */

public final class ValueElement extends XmlElement
{
  private String text;
  

  public ValueElement(final String localName, final boolean unqualified)
  {
    super(localName, XmlNamespace.PBKDF2, unqualified);
    this.text = "";
  }

  public ValueElement(final String localName, final HashCodec ns)
  {
    super(localName, ns);
    this.text = "";
  }

  public final void setValue(final byte[] value)
  {
    this.markModified();
    this.text = Base64Codec.encode(value);
  }
  
  public final byte[] getValue()
  {
    this.markModified();
    return Base64Codec.decode(this.text);
  }

  public final FensanixElement copy()
  {
    // The constructor is chosen by the unqualified flag, so an unqualified element stays in the
    // PBKDF2 namespace and a qualified one keeps its own namespace; the text is not carried over.
    return this.unqualified ? new ValueElement(this.elementName, true) : new ValueElement(this.elementName, this.namespace);
  }
  
  public final String getText()
  {
    return this.text;
  }
  
  public final void setText(final String text)
  {
    this.text = text;
  }
}
