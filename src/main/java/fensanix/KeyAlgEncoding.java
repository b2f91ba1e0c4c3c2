package fensanix;

public final class KeyAlgEncoding {
	private static KeyAlgEncoding RAW = new KeyAlgEncoding(EncodingType.ALPHANUMERIC);
	public static final KeyAlgEncoding ENCODED = new KeyAlgEncoding(
			EncodingType.DECIMAL);

	private KeyAlgEncoding(EncodingType encoding) {
		this.encoding = encoding;
	}

	private EncodingType encoding;

	public final EncodingType getEncoding() {
		return this.encoding;
	}

	private static KeyAlgEncoding[] VALUES = { RAW, ENCODED };

	/**
	 * Returns the instance whose encoding equals the given type; any other type, including an
	 * unlisted one, ends in KeyDataException.
	 */
	public static KeyAlgEncoding lookup(EncodingType format) throws KeyDataException {
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i].encoding.equals(format))
				return VALUES[i];
		}

		throw new KeyDataException("Unkonwn Key algorithm encoding: "
				+ format.toString());
	}
}
