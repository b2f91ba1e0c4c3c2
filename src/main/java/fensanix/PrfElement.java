/*
 * PBKDF2 namespace element whose Algorithm attribute names the PRF; applyAttribute reads it while
 * parsing, getAttributes always writes it, and the accessor pair marks the element modified.
 */
package fensanix;

import java.util.Vector;

/**
 * PBKDF2 PRF element naming its algorithm in the Algorithm attribute.
 */
public final class PrfElement extends XmlElement
{
	private String algorithm = "";

	public PrfElement(String elementName, boolean unqualified)
	{
		super(elementName, XmlNamespace.PBKDF2, unqualified);
	}

	public String getAlgorithm()
	{
		markModified();
		return algorithm;
	}

	public void setAlgorithm(String algorithm)
	{
		markModified();
		this.algorithm = algorithm;
	}

	public void applyAttribute(HashCodec attr)
	{
		if ("Algorithm".equals(attr.getName()))
		{
			algorithm = attr.getValue();
		}
	}

	public Vector getAttributes()
	{
		Vector v = new Vector();

		v.addElement(new HashCodec("Algorithm", algorithm));

		return v;
	}

	public FensanixElement copy()
	{
		// The copy keeps the name and qualification but starts with an empty algorithm.
		return new PrfElement(elementName, unqualified);
	}

}
