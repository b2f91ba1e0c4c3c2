package fensanix;

import java.util.Vector;

/**
 * Representation of a KeyInfo element.
 */
public final class KeyInfoElement extends XmlElement {
    // set of subelements
    private Vector keyNames             = new Vector(2);
    private Vector keyDerivationMethods = new Vector(2);
    private Vector x509Datas            = new Vector(2);

    /**
     * Constructor.
     */
    public KeyInfoElement(String elementName, HashCodec namespace) {
        // call the super class
        super(elementName, namespace);

        // add the elements we have defined
        keyDerivationMethods.addElement(new KeyDerivationElement("KeyDerivationMethod"));
        // Each group starts with one default child, so the getters never return an empty array
        // before a set call.
        keyNames.addElement(new KeyNameElement("KeyName"));
        x509Datas.addElement(new X509DataElement("X509Data"));
    }

    /**
     * Replace the x509Datas.
     */
    public void setX509Data(X509DataElement[] d) {
        // modified
        markModified();

        // remove all
        x509Datas.removeAllElements();

        // readd
        for (int i = 0; i < d.length; i++) {
            // This replaces the default X509Data placeholder; an empty array leaves the group
            // empty, and a null array throws before anything is added.
            x509Datas.addElement(d[i]);
        }
    }

    /**
     * Get derivations.
     */
    public KeyDerivationElement[] getKeyDerivationMethods() {
        // modified
        markModified();

        // return
        return (KeyDerivationElement[])ArrayUtil.toArray(keyDerivationMethods, new KeyDerivationElement[keyDerivationMethods.size()]);
    }

    /**
     * Get X509.
     */
    public X509DataElement[] getX509Data() {
        // modified
        markModified();

        // done
        return (X509DataElement[])ArrayUtil.toArray(x509Datas, new X509DataElement[x509Datas.size()]);
    }

    /**
     * Get the KeyNames.
     */
    public KeyNameElement[] getKeyNames() {
        // modified
        markModified();

        // done
        return (KeyNameElement[])ArrayUtil.toArray(keyNames, new KeyNameElement[keyNames.size()]);
    }

    /**
     * Add a KeyName.
     */
    public void addKeyName(String name) {
        // modified
        markModified();

        KeyNameElement knel;

        (knel = new KeyNameElement("KeyName")).setValue(name);

        keyNames.addElement(knel);
    }

    /**
     * Copy.
     */
    public XmlElement copy() {
        // The copy has only the constructor defaults; children are taken over through
        // getChildren.
        return new KeyInfoElement(elementName, namespace);
    }

    /**
     * Get the children of an XML element.
     */
    public Vector getChildGroups() {
        Vector v = new Vector();

        // The groups come in the order KeyName, KeyDerivationMethod, X509Data, the same order
        // getChildren uses.
        v.addElement(keyNames);
        v.addElement(keyDerivationMethods);
        v.addElement(x509Datas);

        return v;
    }

    /**
     * Copy children.
     */
    public Vector getChildren() {
        Vector v = new Vector();

        ArrayUtil.appendAll(v, keyNames);
        ArrayUtil.appendAll(v, keyDerivationMethods);
        ArrayUtil.appendAll(v, x509Datas);

        return v;
    }
}
