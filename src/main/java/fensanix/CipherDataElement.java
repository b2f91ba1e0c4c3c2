/*
 * XML Encryption element that holds a single CipherValue child and exposes it both as one child
 * group and as its only child.
 */
package fensanix;

import java.util.Vector;

public final class CipherDataElement extends XmlElement
{

    
    /**
     * Every instance starts with exactly one CipherValue child, so getChildren never finds the
     * list empty.
     */
    public CipherDataElement(String name)
    {
        super(name,XmlNamespace.XMLENC);
        this.children.addElement(new ValueElement("CipherValue", XmlNamespace.XMLENC));
    }


    /**
     * Builds a new element with the same name, so the copy gets its own new CipherValue instead of
     * sharing this one.
     */
    public final FensanixElement copy()
    {
        return new CipherDataElement(this.elementName);
    }
    
    
    public final Vector getChildGroups()
    {
        Vector elements = new Vector();
        elements.addElement(children);
        return elements; 
    }
    
    public final Vector getChildren()
    {
        Vector elements = new Vector();
        elements.addElement(this.children.firstElement());
        return elements;        
    }


    final private Vector children = new Vector(1);
}
