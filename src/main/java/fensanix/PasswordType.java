/*
 * Holds a password type number for an extension element. setText parses it with Integer.parseInt,
 * so non-numeric text throws NumberFormatException, and getText prints it back.
 */
package fensanix;

public final class PasswordType extends TypedExtension {

	private int passwordType = 0;

	public PasswordType(final String contextName) {
		super(contextName, "PasswordType");
	}

	public final int getPasswordType() {
		super.markModified();
		return this.passwordType;
	}

	public final String getText() {
		return new Integer(this.passwordType).toString();
	}

	public final void setText(final String passwordType) {
		this.passwordType = Integer.parseInt(passwordType);
	}

	/**
	 * The copy keeps the element name, but passwordType starts again at 0.
	 */
	public final FensanixElement copy() {
		return new PasswordType(this.elementName);
	}

}
