/*
 * XML element with one EncryptionMethod child and one CipherData child, each kept in its own
 * single-item Vector. getChildGroups returns those Vectors and getChildren returns their first
 * items, both in EncryptionMethod then CipherData order.
 */
package fensanix;

import java.util.Vector;

/**
 * EncryptedData element.
 *
 */
public final class EncryptedDataElement extends XmlElement
{
    private Vector cipherData = new Vector(1);
    private Vector encryptionMethods = new Vector(1);

    public EncryptedDataElement(String name, HashCodec namespace)
    {
	super(name, namespace);

	cipherData.addElement(new CipherDataElement("CipherData"));
	encryptionMethods.addElement(new EncryptionMethodElement("EncryptionMethod"));
    }


    /**
     * The copy gets the same name and namespace but freshly built default children, not this
     * instance's children.
     */
    public FensanixElement copy()
    {
	return new EncryptedDataElement(elementName, namespace);
    }

    public Vector getChildGroups()
    {
	Vector vector = new Vector();

	vector.addElement(encryptionMethods);
	vector.addElement(cipherData);

	return vector;
    }

    public Vector getChildren()
    {
	Vector vector = new Vector();

	vector.addElement(encryptionMethods.firstElement());
	vector.addElement(cipherData.firstElement());

	return vector;
    }

}
