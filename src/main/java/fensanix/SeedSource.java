package fensanix;

/**
 * Interface to access key seeds.
 */
public interface SeedSource {
	/**
	 * @return the actual key data
	 */
	public byte[] getBytes();

	/**
	 * @return the counter associated with the key
	 */
	public long getCounter();
}
