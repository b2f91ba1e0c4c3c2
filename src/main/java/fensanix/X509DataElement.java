/*
 * Models an X509Data element with one X509Certificate child created up front. That child is
 * exposed as an array, as the first entry, and as child lists for the element framework.
 */
package fensanix;

import java.util.Vector;

/**
 * X509Data element holding base64 X509Certificate children.
 */
public final class X509DataElement extends XmlElement {
    private Vector certificates = new Vector(1);

    public X509DataElement(String elementName) {
        super(elementName, XmlNamespace.PSKC);

        certificates.addElement(new ValueElement("X509Certificate", XmlNamespace.PSKC));
    }

    public ValueElement[] getX509Data() {
        markModified();

        return (ValueElement[])ArrayUtil.toArray(certificates, new ValueElement[certificates.size()]);
    }

    /**
     * The first certificate.
     */
    public ValueElement getKeyInfo() {
        markModified();

        return (ValueElement)certificates.firstElement();
    }

    /**
     * The copy gets its own fresh certificate child, not this one's.
     */
    public FensanixElement copy() {
        return new X509DataElement(elementName);
    }

    /**
     * The one group is the certificates vector itself, whereas getChildren returns a new vector.
     */
    public Vector getChildGroups() {
        Vector v = new Vector();

        v.addElement(certificates);

        return v;
    }

    public Vector getChildren() {
        Vector v = new Vector();

        ArrayUtil.appendAll(v, certificates);

        return v;
    }
}
