/*
 * XML element in the FENSANIX namespace that describes one key. It has Algorithm and Id attributes
 * plus four single-item child groups: Issuer, AlgorithmParameters, Data and Policy. The
 * constructor seeds each group with a default child. The getFirst accessors return that child by
 * reference after calling markModified, so callers fill in the key by editing the returned
 * children. Id is set only through applyAttribute.
 */
package fensanix;

import java.util.Vector;

/**
 * Key element
 * 
 */
public final class KeyElement extends XmlElement
{
	private String algorithm = "";
	private String id = "";

	private Vector issuers = new Vector(1);
	private Vector dataList = new Vector(1);
	private Vector policies = new Vector(1);
	private Vector algorithmParameters = new Vector(1);

	public KeyElement(String name)
	{
		super(name, XmlNamespace.FENSANIX);

		issuers.addElement(new TextElement("Issuer", XmlNamespace.FENSANIX));
		dataList.addElement(new DataElement("Data"));
		policies.addElement(new PolicyElement("Policy"));
		algorithmParameters.addElement(new ResponseFormatParameters(
				"AlgorithmParameters"));
	}

	/**
	 * Returns algorithm type
	 */
	public String getAlgorithm()
	{
		super.markModified();
		return algorithm;
	}

	/**
	 * Sets algorithm type
	 */
	public void setAlgorithm(String algorithm)
	{
		super.markModified();
		this.algorithm = algorithm;
	}

	/**
	 * Returns the id
	 */
	public String getId()
	{
		super.markModified();
		return id;
	}

	/**
	 * firstElement depends on the constructor seed, because nothing in this class removes items
	 * from these groups.
	 */
	public DataElement getFirstData()
	{
		super.markModified();
		return (DataElement) dataList.firstElement();
	}

	public ResponseFormatParameters getFirstAlgorithmParameters()
	{
		super.markModified();
		return (ResponseFormatParameters) algorithmParameters.firstElement();
	}

	public TextElement getFirstIssuer()
	{
		super.markModified();
		return (TextElement) issuers.firstElement();
	}

	public PolicyElement getFirstPolicy()
	{
		super.markModified();
		return (PolicyElement) policies.firstElement();
	}

	/**
	 * Names are matched exactly and case-sensitively; a pair with any other name is dropped
	 * without error.
	 */
	public void applyAttribute(HashCodec nvp)
	{
		if ("Algorithm".equals(nvp.getFirst()))
		{
			algorithm = nvp.getSecond();
		} else if ("Id".equals(nvp.getFirst()))
		{
			id = nvp.getSecond();
		}
	}

	public Vector getAttributes()
	{
		Vector vector = new Vector();

		vector.addElement(new HashCodec("Algorithm", algorithm));
		vector.addElement(new HashCodec("Id", id));

		return vector;
	}

	/**
	 * Group order is issuer, algorithm parameters, data, policy, the same as getChildren.
	 */
	public Vector getChildGroups()
	{
		Vector vector = new Vector();

		vector.addElement(issuers);
		vector.addElement(algorithmParameters);
		vector.addElement(dataList);
		vector.addElement(policies);

		return vector;
	}

	public Vector getChildren()
	{
		Vector vector = new Vector();

		vector.addElement(issuers.firstElement());
		vector.addElement(algorithmParameters.firstElement());
		vector.addElement(dataList.firstElement());
		vector.addElement(policies.firstElement());

		return vector;
	}

	/**
	 * The copy carries only the element name; attributes and children are reset to fresh defaults.
	 */
	public FensanixElement copy()
	{
		return new KeyElement(elementName);
	}

}
