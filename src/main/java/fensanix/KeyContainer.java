/*
 * XML element holding an encryption key, a MAC method and key packages, together with Version and
 * Id attributes. Each child kind lives in its own Vector seeded with one default element.
 * getChildGroups and getChildren both report them in EncryptionKey, MACMethod, KeyPackage order.
 * Setters and getters call markModified before touching state. applyAttribute sets Version or Id
 * from a name/value pair without marking the element modified.
 */
package fensanix;

import java.util.Vector;

public final class KeyContainer extends XmlElement
{

	private Vector encryptionKeys = new Vector(1);
	private Vector macMethods = new Vector(1);
	private Vector keyPackages = new Vector(1);

	private String version = "";
	private String id = "";

	public KeyContainer(String name, HashCodec namespace)
	{
		super(name, namespace);

		encryptionKeys.addElement(new KeyInfoElement("EncryptionKey",
				XmlNamespace.FENSANIX));
		macMethods.addElement(new MacMethodElement("MACMethod"));
		keyPackages.addElement(new KeyPackageElement("KeyPackage",
				XmlNamespace.FENSANIX));
	}

	/**
	 * Returns the stored package object itself, so changes made to it show up in this container.
	 */
	public KeyPackageElement getFirstKeyPackage()
	{
		super.markModified();
		return (KeyPackageElement) keyPackages.firstElement();
	}

	public void setVersion(String version)
	{
		super.markModified();
		this.version = version;
	}

	public void setId(String id)
	{
		super.markModified();
		this.id = id;
	}

	public KeyPackageElement[] getKeyPackages()
	{
		super.markModified();
		return (KeyPackageElement[]) ArrayUtil.toArray(keyPackages,
				new KeyPackageElement[keyPackages.size()]);
	}

	/**
	 * Only the exact, case-sensitive names Version and Id are applied; any other pair is ignored.
	 */
	public void applyAttribute(HashCodec nvp)
	{
		if ("Version".equals(nvp.getFirst()))
		{
			version = nvp.getSecond();
		} else if ("Id".equals(nvp.getFirst()))
		{
			id = nvp.getSecond();
		}
	}

	public Vector getAttributes()
	{
		Vector vector = new Vector();

		vector.addElement(new HashCodec("Version", version));
		vector.addElement(new HashCodec("Id", id));

		return vector;
	}

	/**
	 * The copy keeps the name and namespace only; its attributes and children start again from
	 * defaults.
	 */
	public FensanixElement copy()
	{
		return new KeyContainer(elementName, namespace);
	}

	public Vector getChildren()
	{
		Vector vector = new Vector();

		vector.addElement(encryptionKeys.firstElement());
		vector.addElement(macMethods.firstElement());
		vector.addElement(keyPackages.firstElement());

		return vector;
	}

	public Vector getChildGroups()
	{
		Vector vector = new Vector();

		vector.addElement(encryptionKeys);
		vector.addElement(macMethods);
		vector.addElement(keyPackages);

		return vector;
	}

}
