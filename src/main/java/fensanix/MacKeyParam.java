package fensanix;

import java.util.Vector;

public final class MacKeyParam extends XmlElement
{
	private Vector macKeys = new Vector (1);
	public MacKeyParam (String name)
	{
		super (name,XmlNamespace.FENSANIX);
		macKeys.addElement(new EncryptedDataSequence ("MACKey",XmlNamespace.FENSANIX));
	}

	public final FensanixElement newInstance ()
		{ return (new MacKeyParam (elementName)); }

	/**
	 * The returned vector wraps the internal key vector itself, so callers can change this
	 * element's keys through it.
	 */
	public final Vector getChildGroups ()
		{ Vector v; v = new Vector (); v.addElement (macKeys); return (v); }
	/**
	 * Always holds exactly one element, since the constructor adds a single MACKey.
	 */
	public final Vector getChildren ()
		{ Vector v; v = new Vector (); v.addElement (macKeys.firstElement ()); return (v); }
}
