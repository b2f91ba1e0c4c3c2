package fensanix;

import java.util.Vector;

/**
 * Client extension (ClientInfoType); its Data child carries the client session reference
 * "ClientSession:<id>" that the server sends back.
 */
public final class Extension extends TypedExtension
{
  private Vector data = new Vector(1);

  public Extension(String elementName)
  {
    super(elementName, "ClientInfoType");
    // The single Data child is created here, so getData always finds an element.
    this.data.addElement(new ValueElement("Data", true));
  }

  public final KeyParam getKeyParam()
  {
    return new KeyParam(getData().getValue());
  }

  /**
   * The data as text, decoded with the platform default charset.
   */
  public final String getContent()
  {
    return new String(getData().getValue());
  }

  /**
   * Encodes with the platform default charset, the same charset that getContent uses to decode. A
   * null content throws NullPointerException.
   */
  public final void setContent(String content)
  {
    markModified();
    getData().setValue(content.getBytes());
  }

  private ValueElement getData()
  {
    return (ValueElement) this.data.firstElement();
  }

  /**
   * The copy has an empty Data child.
   */
  public final FensanixElement copy()
  {
    return new Extension(this.elementName);
  }

  public final Vector getChildGroups()
  {
    Vector groups = new Vector();
    groups.addElement(this.data);
    return groups;
  }

  public final Vector getChildren()
  {
    Vector children = new Vector();
    children.addElement(this.data.firstElement());
    return children;
  }
}
