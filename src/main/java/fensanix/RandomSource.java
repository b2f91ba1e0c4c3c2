package fensanix;

/**
 * Random source: a SHA-1 keystream seeded with the clock and with the bytes fed to update.
 * It also names the key package formats it offers.
 */
public class RandomSource {
	private Digest digest = new Digest();
	private KeystreamGenerator random = new KeystreamGenerator(new Sha1Digest());

	public RandomSource() {
		// The clock and the identity hash seed the stream before any caller bytes.
		random.writeLong(System.currentTimeMillis());
		random.writeLong(hashCode());
	}

	public void update(byte[] bytes) {
		this.digest.update(bytes);
	}

	/**
	 * Mixes in the bytes fed since the last call and the clock, then fills the array.
	 */
	public void nextBytes(byte[] bytes) {
		byte[] seed = this.digest.digest(new byte[0]);
		// Each whole 4-byte group is mixed in as one big-endian int, e.g. 01 02 03 04 as
		// 0x01020304. A shorter trailing group is skipped.
		for (int i = 0; i + 4 <= seed.length; i += 4) {
			random.writeLong((seed[i] & 0xff) << 24 | (seed[i + 1] & 0xff) << 16
					| (seed[i + 2] & 0xff) << 8 | (seed[i + 3] & 0xff));
		}
		// The clock is mixed in again after the seed, just before output.
		random.writeLong(System.currentTimeMillis());
		random.writeBytes(bytes);
	}

	public String[] getKeyPackages() {
		return new String[] { TransportFactory.PSKC_CONTAINER.getUrn() };
	}
}
