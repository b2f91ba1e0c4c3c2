/*
 * XML element listing key package format names as TextElement children named KeyPackageFormat,
 * starting with one default entry. setFormats replaces the whole list with one entry per string.
 * getFormats, getChildGroups and getChildren all read from the same Vector.
 */
package fensanix;

import java.util.Vector;

/**
 * Key Format List
 * 
 */
public final class KeyFormatList extends XmlElement
{
	private Vector formats = new Vector();

	public KeyFormatList(String name)
	{
		super(name, XmlNamespace.FENSANIX);

		formats.addElement(new TextElement("KeyPackageFormat",
				XmlNamespace.FENSANIX));
	}

	public void setFormats(String[] formats)
	{

		super.markModified();
		this.formats.removeAllElements();

		// An empty array leaves the list with no entries. A null array throws NullPointerException
		// after the old entries have already been cleared.
		for (int i = 0; i < formats.length; i++)
		{
			super.markModified();

			TextElement e = new TextElement("KeyPackageFormat",
					XmlNamespace.FENSANIX);
			// The Vector holds a reference, so setting the value after adding still reaches the
			// listed element.
			this.formats.addElement(e);
			e.setValue(formats[i]);
		}
	}

	public TextElement[] getFormats()
	{
		super.markModified();
		return (TextElement[]) ArrayUtil.toArray(formats, new TextElement[formats.size()]);
	}

	public FensanixElement copy()
	{
		return new KeyFormatList(elementName);
	}

	public Vector getChildGroups()
	{
		Vector vector = new Vector();

		vector.addElement(formats);

		return vector;
	}

	public Vector getChildren()
	{
		Vector vector = new Vector();

		ArrayUtil.appendAll(vector, formats);

		return vector;
	}
}
