/*
 * Models an element whose text is a Base64 MAC value and whose MacAlgorithm attribute names the
 * algorithm. Parsing fills both through applyAttribute and setText. The setters encode and store
 * them, and every getter also marks the element modified so it is rendered.
 */
package fensanix;

import java.util.Vector;

public final class MacAlgorithmElement extends XmlElement {
	private String macAlgorithm = "";
	private String encodedValue;

	public MacAlgorithmElement(String elementName) {
		super(elementName, XmlNamespace.FENSANIX);
	}

	/**
	 * Even reading marks the element modified, so toXml will then write it.
	 */
	public String getMacAlgorithm() {
		this.markModified();
		return macAlgorithm;
	}

	public void setMacAlgorithm(String macAlgorithm) {
		this.markModified();
		this.macAlgorithm = macAlgorithm;
	}

	public void setMacValue(byte[] mac) {
		this.markModified();
		this.encodedValue = Base64Codec.encode(mac);
	}
	
	public byte[] getMacValue() {
		this.markModified();
		return Base64Codec.decode(encodedValue);
	}

	/**
	 * Any attribute other than MacAlgorithm is ignored.
	 */
	public void applyAttribute(HashCodec attr) {
		if ("MacAlgorithm".equals(attr.getKey())) {
			this.macAlgorithm = attr.getValue();
		}
	}

	public void setText(String text) {
		this.encodedValue = text;
	}

	public String getText() {
		return this.encodedValue;
	}

	public Vector getAttributes() {
		Vector attrs = new Vector();
		attrs.addElement(new HashCodec("MacAlgorithm",
				this.macAlgorithm));
		return attrs;
	}

	public FensanixElement newInstance() {
		return new MacAlgorithmElement(this.elementName);
	}
}
