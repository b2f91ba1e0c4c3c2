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

	public final String getPasswordTypeString() {
		return new Integer(this.passwordType).toString();
	}

	public final void setPasswordType(final String passwordType) {
		this.passwordType = Integer.parseInt(passwordType);
	}

	public final FensanixElement duplicate() {
		return new PasswordType(this.elementName);
	}

}
