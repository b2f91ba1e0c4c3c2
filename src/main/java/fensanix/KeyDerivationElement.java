/*
 * XML element in the XMLENC11 namespace with an Algorithm attribute and a single PBKDF2-params
 * child seeded by the constructor. getChildGroups returns that child's Vector, and getChildren
 * copies the same Vector's items through ArrayUtil.appendAll, so both reflect one list.
 */
package fensanix;

import java.util.Vector;

/**
 * Key derivation element
 * 
 */
public final class KeyDerivationElement extends XmlElement
{
	private String algorithm = "";
	private Vector pbkdf2Params = new Vector(1);

	public KeyDerivationElement(String name)
	{
		super(name, XmlNamespace.XMLENC11);

		pbkdf2Params.addElement(new Pbkdf2Params("PBKDF2-params"));
	}

	public void setAlgorithm(String algorithm)
	{
		super.markModified();
		this.algorithm = algorithm;
	}

	public String getAlgorithm()
	{
		super.markModified();
		return algorithm;
	}

	public Pbkdf2Params getParams()
	{
		super.markModified();
		return (Pbkdf2Params) pbkdf2Params.firstElement();
	}

	/**
	 * Only Algorithm is recognised and other pairs are ignored; unlike setAlgorithm, this path
	 * does not call markModified.
	 */
	public void applyAttribute(HashCodec nvp)
	{
		if ("Algorithm".equals(nvp.getFirst()))
		{
			algorithm = nvp.getSecond();
		}
	}

	public Vector getAttributes()
	{
		Vector vector = new Vector();

		vector.addElement(new HashCodec("Algorithm", algorithm));

		return vector;
	}

	/**
	 * The copy keeps only the name, since the namespace is fixed; the algorithm and parameters
	 * start again from defaults.
	 */
	public FensanixElement copy()
	{
		return new KeyDerivationElement(elementName);
	}

	public Vector getChildGroups()
	{
		Vector vector = new Vector();

		vector.addElement(pbkdf2Params);

		return vector;
	}

	public Vector getChildren()
	{
		Vector vector = new Vector();

		ArrayUtil.appendAll(vector, pbkdf2Params);

		return vector;
	}

}
