/*
 * Holds a list of Algorithm text elements in the FENSANIX namespace and exposes them to the
 * XmlElement base as one child group. setAlgorithms replaces the whole list, and both the getter
 * and the setter call markModified.
 */
package fensanix;

import java.util.Vector;

public final class AlgorithmsElement extends XmlElement {
    // set of algorithms
    private Vector algorithms = new Vector();

    /**
     * Constructor.
     */
    public AlgorithmsElement(String elementName) {
        // A new element starts with one Algorithm child, whose value is not set here.
        super(elementName, XmlNamespace.FENSANIX);

        // add
        algorithms.addElement(new TextElement("Algorithm", XmlNamespace.FENSANIX));
    }

    /**
     * Get the algorithms.
     */
    public TextElement[] getAlgorithms() {
        // modified
        markModified();

        // return
        return (TextElement[])ArrayUtil.toArray(algorithms, new TextElement[algorithms.size()]);
    }

    /**
     * Set the algorithms.
     */
    public void setAlgorithms(String[] alg) {
        // modified
        markModified();

        // remove all algorithms
        algorithms.removeAllElements();

        // go
        for (int i = 0; i < alg.length; i++) {
            markModified();
            TextElement element = new TextElement("Algorithm", XmlNamespace.FENSANIX);
            // Each string becomes a new child in array order, so an empty array leaves no
            // Algorithm children.
            algorithms.addElement(element);
            element.setValue(alg[i]);
        }
    }

    /**
     * Copy.
     */
    public XmlElement copy() {
        return new AlgorithmsElement(elementName);
    }

    /**
     * Get the children of an XML element.
     */
    public Vector getChildGroups() {
        Vector v = new Vector();

        v.addElement(algorithms);

        return v;
    }

    /**
     * Copy children.
     */
    public Vector getChildren() {
        Vector v = new Vector();

        // Flattens the single group into a list of the Algorithm elements themselves.
        ArrayUtil.appendAll(v, algorithms);

        return v;
    }
}
