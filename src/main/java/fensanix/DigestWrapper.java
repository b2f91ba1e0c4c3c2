package fensanix;

/**
 * Feeds bytes into an internal HashEngine; no result is exposed.
 */
public class DigestWrapper {
	private HashEngine digest = new HashEngine();

	public void update(byte[] bytes) {
		this.digest.update(bytes);
	}
}
