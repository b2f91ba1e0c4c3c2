/*
 * XML element that holds one string value. copy keeps the name and namespace but starts with an
 * empty value.
 */
package fensanix;

public final class TextElement extends XmlElement
{
	private String value = "";

	public TextElement(String name, HashCodec namespace)
	{
		super(name, namespace);
	}

	public FensanixElement copy()
	{
		return new TextElement(elementName, namespace);
	}

	/**
	 * getValue and setValue mark the element modified; getText and setText do not.
	 */
	public String getValue()
	{
		super.markModified();
		return value;
	}

	public void setValue(String value)
	{
		super.markModified();
		this.value = value;
	}

	public String getText()
	{
		return value;
	}

	public void setText(String text)
	{
		value = text;
	}

}
