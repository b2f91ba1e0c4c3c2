package fensanix;

/**
 * Element whose text is a plain string; it starts empty.
 */
public final class TextElement extends XmlElement {
  private String value = "";

  public TextElement(String elementName, HashCodec namespace) {
    super(elementName, namespace);
  }

  public String getValue() {
    markModified();
    return value;
  }

  public void setValue(String value) {
    markModified();
    this.value = value;
  }

  public String getText() {
    return value;
  }

  public void setText(String text) {
    value = text;
  }

  public FensanixElement copy() {
    return new TextElement(elementName, namespace);
  }
}
