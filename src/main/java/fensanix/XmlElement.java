/*
 * Serves two roles: a raw XML node that a small recursive parser fills and toString renders back,
 * and the default base for typed elements whose hooks report no children, attributes or text.
 * parseString keeps the input, position and line in fields while readElement descends. It creates
 * one raw child per nested element, with the same entity table and flags. Rendering walks the same
 * name, ordered attributes, content and children, and escapes markup and non-ASCII characters.
 */
package fensanix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Raw XML node with a small parser and renderer, and the default base of the typed FENSANIX
 * elements, whose FensanixElement hooks default to no children, attributes or text.
 */
public class XmlElement extends FensanixElement {
	// raw part: name, ordered attributes, child nodes and text of a leaf
	private String name;
	/**
	 * Hashtable keeps no order, so attributeNames records first-insertion order for rendering.
	 */
	private Vector attributeNames = new Vector();
	private Hashtable attributes = new Hashtable();
	private Vector children = new Vector();
	private String content;

	/**
	 * Set only by the raw constructor; the typed constructors leave these at their defaults.
	 */
	private Hashtable entities;
	private boolean skipLeadingWhitespace;
	private boolean ignoreCase;

	// parser state
	private String input;
	private int pos;
	/**
	 * Counted by next on each consumed newline and reported in parse errors.
	 */
	private int line;

	/**
	 * Raw node. Extra entities may be given by name; the five XML entities are always known.
	 */
	public XmlElement(Hashtable entities, boolean skipLeadingWhitespace, boolean ignoreCase) {
		super(null, null);
		this.entities = entities;
		this.skipLeadingWhitespace = skipLeadingWhitespace;
		this.ignoreCase = ignoreCase;
		// The standard entities are written into the caller's table. That table is therefore
		// changed, and every child the parser creates shares it.
		entities.put("amp", "&");
		entities.put("lt", "<");
		entities.put("gt", ">");
		entities.put("quot", "\"");
		entities.put("apos", "'");
	}

	public XmlElement(String elementName, HashCodec namespace) {
		super(elementName, namespace);
	}

	public XmlElement(String elementName, HashCodec namespace, boolean unqualified) {
		super(elementName, namespace, unqualified);
	}

	// ---------------- typed element defaults ----------------
	public FensanixElement newInstance() {
		// Delegates to copy, so a subclass that overrides copy also gets fresh instances from
		// newInstance.
		return copy();
	}

	public FensanixElement copy() {
		return new XmlElement(elementName, namespace, unqualified);
	}

	public void applyAttribute(HashCodec attr) {
	}

	public Vector getRequiredChildren() {
		return new Vector();
	}

	public Vector getChildGroups() {
		return new Vector();
	}

	public Vector getAttributes() {
		return new Vector();
	}

	public void setText(String text) {
	}

	public String getText() {
		return null;
	}

	public boolean accepts(XmlElement element, NamespaceContext nsctx) {
		return true;
	}

	/**
	 * True when the element was parsed or set.
	 */
	public final boolean isPresent() {
		return isModified();
	}

	// ---------------- raw node ----------------
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The live list of child nodes.
	 */
	public Vector getChildren() {
		return children;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttribute(String key) {
		return (String) attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		// A repeated key keeps its first position and takes the new value. Setting a, b, then a
		// again renders a before b, with a's latest value.
		if (!attributes.containsKey(key)) {
			attributeNames.addElement(key);
		}
		attributes.put(key, value);
	}

	public Enumeration getAttributeNames() {
		return attributeNames.elements();
	}

	/**
	 * Reads the root element of the document into this node. A leaf keeps its text as content,
	 * an element with children has none.
	 */
	public void parseString(String text) {
		input = text;
		pos = 0;
		line = 1;
		// The finally drops the input even when parsing throws; pos and line keep their last
		// values. Text after the root element's end tag is not read.
		try {
			skipMisc();
			if (pos >= input.length()) {
				throw error(null, "No root element");
			}
			readElement(this);
		} finally {
			input = null;
		}
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		write(out);
		return out.toString();
	}

	/**
	 * An element with neither content nor children is self-closing, so <a/> and <a></a> render
	 * alike. Content, if any, is written before the children.
	 */
	private void write(StringBuffer out) {
		out.append('<').append(name);
		Enumeration e = attributeNames.elements();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			out.append(' ').append(key).append("=\"");
			escape(out, (String) attributes.get(key));
			out.append('"');
		}
		boolean hasContent = content != null && content.length() != 0;
		if (!hasContent && children.isEmpty()) {
			out.append("/>");
			return;
		}
		out.append('>');
		if (hasContent) {
			escape(out, content);
		}
		e = children.elements();
		while (e.hasMoreElements()) {
			((XmlElement) e.nextElement()).write(out);
		}
		out.append("</").append(name).append('>');
	}

	private static void escape(StringBuffer out, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '"') {
				out.append("&quot;");
			} else if (c > 0x7e) {
				// Characters above 0x7e become hexadecimal references; for example é (0xe9) is
				// written as &#xe9;. Characters below space are copied as they are.
				out.append("&#x").append(Integer.toString(c, 16)).append(';');
			} else {
				out.append(c);
			}
		}
	}

	// ---------------- parser ----------------
	private XmlParseException error(String tag, String msg) {
		return new XmlParseException(tag, line, msg);
	}

	private char next(String tag) {
		if (pos >= input.length()) {
			throw error(tag, "Unexpected end of data");
		}
		char c = input.charAt(pos++);
		if (c == '\n') {
			line++;
		}
		return c;
	}

	private boolean lookingAt(String s) {
		return input.startsWith(s, pos);
	}

	private void skipWhitespace() {
		// Every character up to and including space counts as whitespace, control characters among
		// them.
		while (pos < input.length() && input.charAt(pos) <= ' ') {
			next(null);
		}
	}

	// Skips everything up to and including end.
	private void skipPast(String end, String tag) {
		int i = input.indexOf(end, pos);
		if (i < 0) {
			throw error(tag, "Unterminated section, expected " + end);
		}
		// Advances with next rather than jumping, so newlines inside the skipped section still
		// count toward line.
		while (pos < i + end.length()) {
			next(tag);
		}
	}

	// Skips whitespace, the XML declaration, processing instructions, comments and DOCTYPE.
	private void skipMisc() {
		while (true) {
			skipWhitespace();
			if (lookingAt("<?")) {
				skipPast("?>", null);
			} else if (lookingAt("<!--")) {
				skipPast("-->", null);
			} else if (lookingAt("<!DOCTYPE")) {
				// depth counts the brackets of an internal subset. In <!DOCTYPE r [<!ENTITY e
				// "x">]> the '>' inside the brackets is skipped, and only the last one ends the
				// declaration.
				int depth = 0;
				char c;
				while ((c = next(null)) != '>' || depth > 0) {
					if (c == '[') {
						depth++;
					} else if (c == ']') {
						depth--;
					}
				}
			} else {
				return;
			}
		}
	}

	private String readName(String tag) {
		int start = pos;
		while (pos < input.length()) {
			char c = input.charAt(pos);
			if (c <= ' ' || c == '/' || c == '>' || c == '=' || c == '<') {
				break;
			}
			pos++;
		}
		if (pos == start) {
			throw error(tag, "Name expected");
		}
		String n = input.substring(start, pos);
		// With ignoreCase, names are upper-cased, so <a></A> parses and the stored name is A.
		return ignoreCase ? n.toUpperCase() : n;
	}

	// Reads an entity or character reference after the '&'.
	private void readEntity(StringBuffer buf, String tag) {
		int end = input.indexOf(';', pos);
		if (end < 0) {
			throw error(tag, "Unterminated entity reference");
		}
		String key = input.substring(pos, end);
		pos = end + 1;
		// Numeric references are parsed in decimal or, after #x, in hexadecimal: &#65; and &#x41;
		// both give A. A bad number becomes a parse error.
		if (key.startsWith("#")) {
			try {
				if (key.startsWith("#x")) {
					buf.append((char) Integer.parseInt(key.substring(2), 16));
				} else {
					buf.append((char) Integer.parseInt(key.substring(1)));
				}
			} catch (NumberFormatException e) {
				throw error(tag, "Invalid character reference &" + key + ";");
			}
			return;
		}
		String value = (String) entities.get(key);
		if (value == null) {
			throw error(tag, "Unknown entity &" + key + ";");
		}
		buf.append(value);
	}

	private void readElement(XmlElement elem) {
		if (next(null) != '<') {
			throw error(null, "Expected <");
		}
		String tag = readName(null);
		elem.name = tag;

		// attributes
		while (true) {
			skipWhitespace();
			char c = next(tag);
			if (c == '/') {
				if (next(tag) != '>') {
					throw error(tag, "Expected >");
				}
				return;
			} else if (c == '>') {
				break;
			}
			// Steps back so readName sees the attribute's first character. skipWhitespace has just
			// run, so that character is never a newline and line stays right.
			pos--;
			String key = readName(tag);
			skipWhitespace();
			if (next(tag) != '=') {
				throw error(tag, "Expected = after attribute " + key);
			}
			skipWhitespace();
			char quote = next(tag);
			if (quote != '"' && quote != '\'') {
				throw error(tag, "Expected quoted value of attribute " + key);
			}
			StringBuffer value = new StringBuffer();
			// Values keep their whitespace as written; only references are decoded, and a raw < is
			// rejected.
			while ((c = next(tag)) != quote) {
				if (c == '&') {
					readEntity(value, tag);
				} else if (c == '<') {
					throw error(tag, "Unexpected < in attribute " + key);
				} else {
					value.append(c);
				}
			}
			elem.setAttribute(key, value.toString());
		}

		// content and children
		StringBuffer text = new StringBuffer();
		while (true) {
			// Text is collected even between child elements, but it is kept only when no child
			// appears.
			char c = next(tag);
			if (c == '&') {
				readEntity(text, tag);
			} else if (c != '<') {
				text.append(c);
			} else if (lookingAt("!--")) {
				skipPast("-->", tag);
			} else if (lookingAt("![CDATA[")) {
				// The < is already consumed, so 8 skips exactly ![CDATA[. The section's text is
				// copied literally, with no entity decoding.
				pos += 8;
				int end = input.indexOf("]]>", pos);
				if (end < 0) {
					throw error(tag, "Unterminated CDATA section");
				}
				int start = pos;
				skipPast("]]>", tag);
				text.append(input.substring(start, end));
			} else if (lookingAt("?")) {
				skipPast("?>", tag);
			} else if (lookingAt("/")) {
				pos++;
				String closing = readName(tag);
				// The end tag must repeat the opening name; whitespace is allowed before its >.
				if (!closing.equals(tag)) {
					throw error(tag, "Closing tag does not match: " + closing);
				}
				skipWhitespace();
				if (next(tag) != '>') {
					throw error(tag, "Expected >");
				}
				break;
			} else {
				// Steps back onto the < so the nested readElement finds it.
				pos--;
				XmlElement child = new XmlElement(entities, skipLeadingWhitespace, ignoreCase);
				readElement(child);
				elem.children.addElement(child);
			}
		}

		if (elem.children.isEmpty()) {
			String s = text.toString();
			if (skipLeadingWhitespace) {
				int i = 0;
				while (i < s.length() && s.charAt(i) <= ' ') {
					i++;
				}
				// Only leading whitespace is dropped: content "  ab " is kept as "ab ".
				s = s.substring(i);
			}
			elem.content = s;
		}
	}

}
