package fensanix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Namespace bindings (URI, prefix) in scope while parsing, and the collector of the namespaces
 * to declare while rendering.
 */
public class NamespaceContext {
	/**
	 * Bindings run from outermost to innermost, so scanning from the end finds the innermost
	 * binding first.
	 */
	private Vector bindings = new Vector();

	/**
	 * Adds the xmlns and xmlns:p declarations of the element; returns the checkpoint for restore.
	 */
	public int pushElement(XmlElement element) {
		// The checkpoint is the size before this element's declarations are added.
		int checkpoint = bindings.size();
		Enumeration e = element.getAttributeNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.equals("xmlns")) {
				bindings.addElement(new HashCodec(element.getAttribute(key), ""));
			} else if (key.startsWith("xmlns:")) {
				bindings.addElement(new HashCodec(element.getAttribute(key), key.substring(6)));
			}
		}
		return checkpoint;
	}

	public void restore(int checkpoint) {
		// Drops everything added after the checkpoint, so push and restore calls must nest.
		bindings.setSize(checkpoint);
	}

	/**
	 * The in-scope bindings of the URI, innermost first; a prefix rebound further in is left out.
	 * The default namespace has the prefix "".
	 */
	public Vector findByUri(String uri) {
		Vector found = new Vector();
		Vector seen = new Vector();
		for (int i = bindings.size() - 1; i >= 0; i--) {
			HashCodec ns = (HashCodec) bindings.elementAt(i);
			if (seen.contains(ns.getPrefix())) {
				continue;
			}
			seen.addElement(ns.getPrefix());
			if (ns.getUri().equals(uri)) {
				found.addElement(ns);
			}
		}
		return found;
	}

	/**
	 * Collects a namespace to declare; a prefix already collected is skipped.
	 */
	public void addNamespace(HashCodec namespace) {
		// Only the prefix is compared, so a second URI under a prefix already collected is dropped
		// without notice.
		for (int i = 0; i < bindings.size(); i++) {
			if (((HashCodec) bindings.elementAt(i)).getPrefix().equals(namespace.getPrefix())) {
				return;
			}
		}
		bindings.addElement(namespace);
	}

	public Enumeration getNamespaces() {
		return bindings.elements();
	}

}
