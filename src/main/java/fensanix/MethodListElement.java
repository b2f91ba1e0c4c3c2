/*
 * Holds a list of SupportedKeyProtectionMethod text children. It starts with one blank prototype,
 * which serves as the required group during parsing and is replaced there by every matching child.
 * setMethods rebuilds the list from strings, and the list is handed out as an array.
 */
package fensanix;

import java.util.Vector;

public final class MethodListElement extends XmlElement {
	private Vector methods = new Vector();

	public MethodListElement(String elementName) {
		super(elementName, XmlNamespace.FENSANIX);
		this.methods.addElement(new TextElement(
				"SupportedKeyProtectionMethod",
				XmlNamespace.FENSANIX));
	}

	public void setMethods(String[] methods) {
		this.markModified();
		// Earlier entries are dropped; an empty array leaves the list with no entries.
		this.methods.removeAllElements();
		for (int i = 0; i < methods.length; i++) {
			this.markModified();
			TextElement mth = new TextElement(
					"SupportedKeyProtectionMethod",
					XmlNamespace.FENSANIX);
			this.methods.addElement(mth);
			mth.setValue(methods[i]);
		}
	}

	public TextElement[] getMethodArray() {
		this.markModified();
		return (TextElement[]) ArrayUtil.toArray(
				this.methods,
				new TextElement[this.methods.size()]);
	}

	public FensanixElement newInstance() {
		return new MethodListElement(this.elementName);
	}

	public Vector getRequiredChildren() {
		Vector children = new Vector();
		// The field Vector itself is returned, so parseChildren refills this.methods in place.
		children.addElement(this.methods);
		return children;
	}

	public Vector getChildren() {
		Vector children = new Vector();
		ArrayUtil.appendAll(children, this.methods);
		return children;
	}

}
