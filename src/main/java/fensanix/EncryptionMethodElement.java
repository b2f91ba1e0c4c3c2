/*
 * An XML-encryption namespace element whose one attribute, Algorithm, is read in by applyAttribute
 * while parsing and always written back by getAttributes; it starts as an empty string.
 */
package fensanix;

import java.util.Vector;

/**
 * xenc EncryptionMethod element with its Algorithm attribute.
 */
public final class EncryptionMethodElement extends XmlElement
{
    private String algorithm = "";

    public EncryptionMethodElement(String elementName)
    {
        super(elementName, XmlNamespace.XMLENC);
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
        // The copy carries only the element name, not the current Algorithm value.
        return new EncryptionMethodElement(elementName);
    }
}
