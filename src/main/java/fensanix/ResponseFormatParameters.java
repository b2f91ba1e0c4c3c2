/*
 * XML element in the FENSANIX namespace with exactly one ResponseFormat child, kept in a one-item
 * Vector that both child listings expose.
 */
package fensanix;

import java.util.Vector;

public final class ResponseFormatParameters
        extends XmlElement
{
    private Vector formats = new Vector(1);

    public ResponseFormatParameters(String localName)
    {
        super(localName, XmlNamespace.FENSANIX);
        this.formats.addElement(new EncodingLengthElement("ResponseFormat"));
    }

    public final EncodingLengthElement getResponseFormat()
    {
        // Reading the format through this getter marks the element modified.
        super.markModified();
        // The sole format element, the same one getChildren returns.
        return (EncodingLengthElement)this.formats.elementAt(0);
    }

    public final Vector getChildren()
    {
        Vector v = new Vector();
        v.addElement(this.formats.firstElement());
        return v;
    }

    /**
     * Wraps the vector itself, while getChildren wraps only its element.
     */
    public final Vector getChildGroups()
    {
        Vector v = new Vector();
        v.addElement(this.formats);
        return v;
    }

    public final FensanixElement copy()
    {
        // The copy has a fresh ResponseFormat child, so this element's format values are not
        // carried over.
        return new ResponseFormatParameters(this.elementName);
    }
}
