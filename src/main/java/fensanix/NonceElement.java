/*
 * Wraps a single required Nonce value child. Parsing refills the nonce Vector in place through the
 * required group, and only its first element is returned or rendered. getNonce marks this element
 * modified.
 */
package fensanix;

import java.util.Vector;

public final class NonceElement extends XmlElement {
	private Vector nonce = new Vector(1);

	public NonceElement(String elementName) {
		super(elementName, XmlNamespace.FENSANIX);
		this.nonce.addElement(new ValueElement("Nonce",
				XmlNamespace.FENSANIX));
	}

	public ValueElement getNonce() {
		this.markModified();
		return (ValueElement) this.nonce.firstElement();
	}

	public FensanixElement newInstance() {
		return new NonceElement(this.elementName);
	}

	public Vector getRequiredChildren() {
		Vector children = new Vector();
		children.addElement(this.nonce);
		return children;
	}

	public Vector getChildren() {
		Vector children = new Vector();
		// Only the first Nonce is rendered, even if parsing collected several.
		children.addElement(this.nonce.firstElement());
		return children;
	}
}
