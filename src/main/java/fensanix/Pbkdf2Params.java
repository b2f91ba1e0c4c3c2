/*
 * XML element in the PBKDF2 namespace holding four single-item child groups: Salt, IterationCount,
 * KeyLength and PRF. The constructor seeds each group with a default element built with a true
 * flag. The getters return those seeded elements by reference after calling markModified, so
 * parameters are set by editing the returned children. copy rebuilds from the name alone, with
 * fresh defaults.
 */
package fensanix;

import java.util.Vector;

/**
 * PBKDF2 parameters
 * 
 */
public final class Pbkdf2Params extends XmlElement
{

	private Vector salt = new Vector(1);
	private Vector iterationCount = new Vector(1);
	private Vector keyLength = new Vector(1);
	private Vector prf = new Vector(1);

	public Pbkdf2Params(String name)
	{
		super(name, XmlNamespace.PBKDF2);

		salt.addElement(new SaltElement("Salt", XmlNamespace.PBKDF2,
				true));
		iterationCount.addElement(new IntegerParameter("IterationCount",
				XmlNamespace.PBKDF2, true));
		keyLength.addElement(new IntegerParameter("KeyLength",
				XmlNamespace.PBKDF2, true));
		prf.addElement(new PrfElement("PRF", true));
	}

	public SaltElement getSalt()
	{
		super.markModified();
		return (SaltElement) salt.firstElement();
	}

	public IntegerParameter getIterationCount()
	{
		super.markModified();
		return (IntegerParameter) iterationCount.firstElement();
	}

	public PrfElement getPrf()
	{
		super.markModified();
		return (PrfElement) prf.firstElement();
	}

	public IntegerParameter getKeyLength()
	{
		super.markModified();
		return (IntegerParameter) keyLength.firstElement();
	}

	public FensanixElement copy()
	{
		return new Pbkdf2Params(elementName);
	}

	/**
	 * Group order is salt, iteration count, key length, PRF, the same as getChildren.
	 */
	public Vector getChildGroups()
	{
		Vector vector = new Vector();

		vector.addElement(salt);
		vector.addElement(iterationCount);
		vector.addElement(keyLength);
		vector.addElement(prf);

		return vector;
	}

	/**
	 * Takes the first item of each group, in the same order that getChildGroups lists the groups.
	 */
	public Vector getChildren()
	{
		Vector vector = new Vector();

		vector.addElement(salt.firstElement());
		vector.addElement(iterationCount.firstElement());
		vector.addElement(keyLength.firstElement());
		vector.addElement(prf.firstElement());

		return vector;
	}

}
