/*
 * An XML element in the FENSANIX namespace whose only child group holds one encrypted MACKey
 * element, created in the constructor; newInstance builds a fresh copy with the same element name.
 */
package fensanix;

import java.util.Vector;

public final class MacMethodElement extends XmlElement
{
	private Vector macKeys = new Vector (1);
	public MacMethodElement (String name)
	{
		super (name,XmlNamespace.FENSANIX);
		macKeys.addElement(new EncryptedDataElement ("MACKey",XmlNamespace.FENSANIX));
	}

	public final FensanixElement newInstance ()
		{ return (new MacMethodElement (elementName)); }

	public final Vector getChildGroups ()
		{ Vector v; v = new Vector (); v.addElement (macKeys); return (v); }
	/**
	 * The constructor always adds one MACKey, so firstElement has an element to return.
	 */
	public final Vector getChildren ()
		{ Vector v; v = new Vector (); v.addElement (macKeys.firstElement ()); return (v); }
}
