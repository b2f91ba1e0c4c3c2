package fensanix;

/**
 * HOTP seed holding key id, counter, seed bytes and response encoding.
 */
public final class HotpSeed implements SeedSource {
	private String keyId;
	private long counter;
	private byte[] seed;

	private KeyAlgEncoding type;

	public HotpSeed(KeyElement generatedKey,
			byte[] seed) throws KeyDataException {
		// Get Key Identifier
		this.keyId = generatedKey.getId();

		// read the counter if present
		DataElement ext;
		// The counter stays 0 when the extension or its HOTP info is absent.
		if ((ext = generatedKey.getFirstData()) != null
				&& ext.getValueHolder() != null) {
			this.counter = ext.getValueHolder().getPlainValue().getValue();
		}

		// Get initial OTP Seed
		this.seed = ArrayUtil.copy(seed);

		// Check for algorithm parameters
		ResponseFormatParameters props;
		// Algorithm parameters and a response format are both required, otherwise
		// KeyDataException.
		if ((props = generatedKey.getFirstAlgorithmParameters()) == null) {
			throw new KeyDataException(
					"Key without algorithm parameters received from server");
		}

		// Check for Type
		EncodingLengthElement format;
		if ((format = props.getResponseFormat()) == null) {
			throw new KeyDataException(
					"Key without response format received from server");
		}

		// An unknown encoding makes lookup throw KeyDataException.
		this.type = KeyAlgEncoding.lookup(format.getEncoding());
	}

	public HotpSeed(String keyId, long counter, byte[] seed,
			KeyAlgEncoding type, int version) {
		this.keyId = keyId;
		this.counter = counter;
		this.seed = seed;

		// Keeps a copy, so later changes to the caller's array do not affect this seed.
		this.seed = ArrayUtil.copy(seed);

		this.type = type;
	}

	/**
	 * Returns a copy, so callers cannot alter the stored seed.
	 */
	public final byte[] getBytes() {
		return ArrayUtil.copy(this.seed);
	}

	public final long getCounter() {
		return this.counter;
	}

	public final String toString() {
		return "HOTPSeed: KeyId(" + this.keyId
				+ "), Type(" + this.type + ")";
	}
}
