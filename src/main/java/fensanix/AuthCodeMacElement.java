/*
 * Holds an XML element in the FENSANIX namespace with exactly one MAC algorithm child, one nonce
 * child and one iteration count child, each kept in its own one-item Vector. The getters call
 * markModified before returning the child. getChildren and getChildGroups list the children in
 * nonce, MAC, iteration count order, which differs from construction order.
 */
package fensanix;

import java.util.Vector;

public final class AuthCodeMacElement
        extends XmlElement
{
    private Vector macAlgorithm = new Vector(1);
    private Vector nonces = new Vector(1);
    private Vector iterationCounts = new Vector(1);

    public AuthCodeMacElement(String localName)
    {
        super(localName, XmlNamespace.FENSANIX);

        this.macAlgorithm.addElement(new MacAlgorithmElement("Mac"));

        this.nonces.addElement(new ValueElement("Nonce", XmlNamespace.FENSANIX));

        this.iterationCounts.addElement(new IntegerParameter("IterationCount", XmlNamespace.FENSANIX));
    }

    public final MacAlgorithmElement getMac()
    {
        // Any access through a getter, even a read, marks this element modified.
        super.markModified();
        return (MacAlgorithmElement)this.macAlgorithm.firstElement();
    }

    public final ValueElement getNonce()
    {
        super.markModified();
        return (ValueElement)this.nonces.firstElement();
    }

    public final IntegerParameter getIterationCount()
    {
        super.markModified();
        return (IntegerParameter)this.iterationCounts.firstElement();
    }

    /**
     * Returns the vectors themselves, in the same order as getChildren: nonce, MAC, iteration
     * count.
     */
    public final Vector getChildGroups()
    {
        Vector v = new Vector();
        v.addElement(this.nonces);
        v.addElement(this.macAlgorithm);
        v.addElement(this.iterationCounts);

        return v;
    }

    public final Vector getChildren()
    {
        Vector v = new Vector();
        v.addElement(this.nonces.firstElement());
        v.addElement(this.macAlgorithm.firstElement());
        v.addElement(this.iterationCounts.firstElement());

        return v;
    }

    public final FensanixElement copy()
    {
        // The copy is a new element of the same name with fresh children, so the values held by
        // this one are not carried over.
        return new AuthCodeMacElement(this.elementName);
    }

}
