/*
 * Holds two optional MethodListElement children, TwoPass and FourPass, each in its own one-element
 * group. Parsing fills whichever is present and otherwise leaves the prototype in place. The
 * getters mark this element modified, but a child renders only if it is marked itself.
 */
package fensanix;

import java.util.Vector;

public final class PassModeElement extends XmlElement {
	private Vector twoPass = new Vector(1);
	private Vector fourPass = new Vector(1);

	public PassModeElement(String elementName) {
		super(elementName, XmlNamespace.FENSANIX);
		this.twoPass
				.addElement(new MethodListElement("TwoPass"));
		this.fourPass.addElement(new MethodListElement(
				"FourPass"));
	}

	public MethodListElement getFourPass() {
		this.markModified();
		return (MethodListElement) this.fourPass.firstElement();
	}

	public MethodListElement getTwoPass() {
		this.markModified();
		return (MethodListElement) this.twoPass.firstElement();
	}

	public FensanixElement newInstance() {
		return new PassModeElement(this.elementName);
	}

	public Vector getChildGroups() {
		Vector groups = new Vector();
		groups.addElement(this.twoPass);
		groups.addElement(this.fourPass);
		return groups;
	}

	public Vector getChildren() {
		Vector children = new Vector();
		children.addElement(this.twoPass.firstElement());
		children.addElement(this.fourPass.firstElement());
		return children;
	}
}
