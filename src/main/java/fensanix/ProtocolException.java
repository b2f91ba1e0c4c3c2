/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package fensanix;

public final class ProtocolException extends Exception {

	public ProtocolException(String s) {
		super(s);
	}
}
