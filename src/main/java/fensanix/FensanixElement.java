/*
 * Maps protocol messages between XML text and a tree of element objects. parse reads raw text into
 * an XmlElement, tries the prototypes in TYPES in order, and lets the first whose name, namespace
 * and accepts check pass fill a fresh instance through parseElement and parseChildren. Rendering
 * runs the other way: toXml gathers namespaces from modified children, buildElement writes the
 * tree, and each collected prefix is declared on the root. A NamespaceContext carries prefix
 * bindings down the tree while parsing.
 */
package fensanix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every FENSANIX XML element. Only children marked modified are rendered or contribute
 * namespaces, so untouched optional children stay out of the output.
 */
public abstract class FensanixElement {
	// --------------- INSTANCE PART ---------------
	protected String elementName;
	protected HashCodec namespace;
	protected boolean unqualified;
	/**
	 * Set by parsing, by markModified, or by subclass setters and getters. buildElement and
	 * collectNamespaces skip any child where it is still false.
	 */
	private boolean modified = false;

	public FensanixElement(String elementName, HashCodec namespace) {
		this(elementName, namespace, false);
	}

	public FensanixElement(String elementName, HashCodec namespace, boolean unqualified) {
		this.elementName = elementName;
		this.namespace = namespace;
		this.unqualified = unqualified;
	}

	public abstract FensanixElement newInstance();
	public abstract void applyAttribute(HashCodec attr);
	public abstract Vector getChildren();
	public abstract Vector getRequiredChildren();
	public abstract Vector getChildGroups();
	public abstract Vector getAttributes();
	public abstract void setText(String text);
	public abstract String getText();
	public abstract boolean accepts(XmlElement element,
			NamespaceContext nsctx);

	// ---------------- PARSING and RENDERING ----------------
	public final String toXml() throws MessageFormatException {
		NamespaceContext collector = new NamespaceContext();
		this.collectNamespaces(collector);

		XmlElement root = this.buildElement();

		Enumeration e = collector.getNamespaces();
		while (e.hasMoreElements()) {
			HashCodec ns = (HashCodec) e.nextElement();
			// Each pair holds the URI as key and the prefix as value, giving for example
			// xmlns:fensanix="uri".
			root.setAttribute("xmlns:" + ns.getValue(), ns.getKey());
		}

		return root.toString();
	}

	private XmlElement buildElement() {
		XmlElement elem = new XmlElement(new Hashtable(), false, false);
		// Example: prefix fensanix and name Nonce give fensanix:Nonce, while an unqualified
		// element uses just Nonce.
		String qName = this.namespace.getValue() + ":" + this.elementName;
		elem.setName(this.unqualified ? this.elementName : qName);

		Vector children = this.getChildren();
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			FensanixElement child = (FensanixElement) e.nextElement();
			if (!child.modified) {
				continue;
			}

			XmlElement childElem = child.buildElement();
			elem.getChildren().addElement(childElem);
		}

		Vector attrs = this.getAttributes();
		e = attrs.elements();
		while (e.hasMoreElements()) {
			HashCodec attr = (HashCodec) e.nextElement();
			// A null key or value becomes an empty string, so setAttribute always receives text.
			elem.setAttribute(
					attr.getKey() != null ? attr.getKey()
							: "", attr.getValue() != null ? attr
							.getValue() : "");
		}

		elem.setContent(this.getText());

		return elem;
	}

	public static FensanixElement parse(String raw)
			throws MessageFormatException {
		XmlElement rawElem = new XmlElement(new Hashtable(), false, false);
		rawElem.parseString(raw);

		NamespaceContext root = new NamespaceContext();
		// The root is pushed first so the prefixes it declares are known while matching. The first
		// matching prototype parses into a new instance, which leaves the shared static prototypes
		// untouched.
		root.pushElement(rawElem);

		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].matchesName(rawElem, root)) {
				return TYPES[i].newInstance().parseElement(
						rawElem, root);
			}
		}

		throw new MessageFormatException("Input message is not FENSANIX");
	}

	private boolean matchesName(XmlElement elem, NamespaceContext ctx) {
		String elemTag = elem.getName();
		if (elemTag == null) {
			return false;
		} else if (!elemTag.endsWith(this.elementName)) {
			return false;
		}

		boolean match = false;
		if (!this.unqualified) {
			// Every prefix bound to this element's namespace URI is tried. An empty prefix means
			// the bare name must match, so both Nonce and fensanix:Nonce can be accepted.
			Vector resolved = ctx.findByUri(this.namespace.getKey());
			Enumeration e = resolved.elements();
			while (e.hasMoreElements()) {
				String prefix = new String();
				HashCodec ns = (HashCodec) e.nextElement();
				if (ns != null) {
					String nsName = ns.getValue();
					prefix = nsName.length() != 0 ? nsName + ":"
							: "";

					if (elemTag.equals(prefix
							+ this.elementName)) {
						match = true;
						break;
					}
				}
			}
		} else {
			String prefix = new String();
			if (elemTag.equals(prefix
					+ this.elementName)) {
				match = true;
			}
		}

		if (!match) {
			return false;
		}

		// A matching name alone is not enough; the subclass makes the final decision.
		return this.accepts(elem, ctx);
	}

	private FensanixElement parseElement(XmlElement elem, NamespaceContext ctx)
			throws MessageFormatException {
		Vector required = this.getRequiredChildren();
		// Required groups are parsed before optional ones, and attributes and text only after all
		// children.
		FensanixElement.parseChildren(elem, required, true, ctx);

		Vector optional = this.getChildGroups();
		FensanixElement.parseChildren(elem, optional, false, ctx);

		Enumeration e = elem.getAttributeNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = elem.getAttribute(key);
			// Namespace declarations stay with the context and are never passed to the subclass.
			if (!key.startsWith("xmlns:")) {
				this
						.applyAttribute(new HashCodec(key, value));
				this.modified = true;
			}
		}

		String text;
		if ((text = elem.getContent()) != null) {
			this.setText(text.trim());
			this.modified = true;
		}

		return this;
	}

	private static void parseChildren(XmlElement root,
			Vector children, boolean mandatory, NamespaceContext ctx)
			throws MessageFormatException {
		Enumeration groupEnum = children.elements();
		while (groupEnum.hasMoreElements()) {
			// Each group is a subclass field holding one prototype. It is cleared and refilled in
			// place so the subclass sees the parsed elements, and it must hold at least one
			// element or firstElement throws.
			Vector group = (Vector) groupEnum.nextElement();

			Vector elems = root.getChildren();
			Enumeration e = elems.elements();

			FensanixElement proto = (FensanixElement) group
					.firstElement();

			group.removeAllElements();
			boolean match = false;
			while (e.hasMoreElements()) {
				XmlElement childElem = (XmlElement) e.nextElement();
				// The child's namespace declarations apply only while it is matched and parsed;
				// restoring afterwards keeps them from leaking to siblings.
				int checkpoint = ctx.pushElement(childElem);

				if (proto.matchesName(childElem, ctx)) {
					proto.parseElement(childElem, ctx);
					proto.modified = true;
					group.addElement(proto);
					// A fresh prototype takes over, so repeated matching children each get their
					// own object in the group.
					proto = proto.newInstance();

					match = true;
				}

				ctx.restore(checkpoint);
			}

			if (!match) {
				// With no match the unmodified prototype goes back, so getters still find an
				// element while rendering skips it.
				group.addElement(proto);
			}

			if (mandatory && !match) {
				FensanixElement child = (FensanixElement) group.firstElement();
				throw new MessageFormatException(
						"Mandatory child missing: "
								+ child.elementName);
			}
		}
	}

	private void collectNamespaces(NamespaceContext coll)
			throws MessageFormatException {
		Vector children = this.getChildren();
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			FensanixElement child = (FensanixElement) e.nextElement();
			if (child.modified) {
				child.collectNamespaces(coll);
			}
		}

		// Children are visited first. This element's own namespace is added whatever its modified
		// flag, so the root's namespace is always declared.
		coll.addNamespace(this.namespace);
	}

	// --------------- Helpers for other FENSANIX Elements ---------------
	protected final void markModified() {
		this.modified = true;
	}

	public final boolean isModified() {
		return modified;
	}

	// --------------- STATIC PART ---------------
	private static final FensanixElement[] TYPES = { new KeyProvClientHello(),
			new KeyProvServerHello(), new ClientFinished(), new ServerFinished() };

}
