/*
 * Unchecked parse error whose message names the tag (or the XML definition when xmlString is
 * null), the line and the text.
 */
package fensanix;

public final class XmlParseException extends RuntimeException {
    public XmlParseException(String xmlString, int lineNo, String text) {
        super("XML Parse Exception during parsing of " +
            (xmlString == null ? "the XML definition" : "a " + xmlString + "-tag") +
            " at line " + lineNo + ": " + text
        );
    }
}
