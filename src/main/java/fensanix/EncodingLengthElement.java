/*
 * Carries an Encoding attribute and a Length attribute on a PSKC element. applyAttribute reads
 * them from parsed attributes, and getAttributes writes both back as name-value pairs.
 */
package fensanix;

import java.util.Vector;

/**
 * Element with Encoding and Length attributes.
 */
public final class EncodingLengthElement extends XmlElement {
    // length
    private int length = 0;

    // encoding
    private EncodingType encoding = EncodingType.DEFAULT;

    /**
     * Constructor.
     */
    public EncodingLengthElement(String elementName) {
        super(elementName, XmlNamespace.PSKC);
    }

    /**
     * Get the encoding.
     */
    public EncodingType getEncoding() {
        markModified();

        return encoding;
    }

    /**
     * Set the encoding.
     */
    public void setEncoding(EncodingType e) {
        markModified();

        encoding = e;
    }

    /**
     * Set the length.
     */
    public void setLength(int l) {
        length = l;
    }

    /**
     * Copy.
     */
    public XmlElement copy() {
        return new EncodingLengthElement(elementName);
    }

    /**
     * Set an attribute.
     */
    public void applyAttribute(HashCodec attribute) {
        if ("Encoding".equals(attribute.getName())) {
            // Only the names Encoding and Length are used; any other attribute is ignored.
            encoding = EncodingType.forName(attribute.getValue());
        }
        else if ("Length".equals(attribute.getName())) {
            // Integer.parseInt throws NumberFormatException for a value like "abc"; Length="32"
            // sets 32.
            length   = Integer.parseInt(attribute.getValue());
        }
    }

    /**
     * Get the attributes.
     */
    public Vector getAttributes() {
        Vector accu = new Vector();

        // Both attributes are always emitted, so an element never given a length writes
        // Length="0".
        accu.addElement(new HashCodec("Encoding", encoding.getName()));
        accu.addElement(new HashCodec("Length",   new Integer(length).toString()));

        return accu;
    }
}
