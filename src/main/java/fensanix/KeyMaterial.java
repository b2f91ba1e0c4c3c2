/*
 * Exposes authentication and encryption keys, a signature, two public keys and shared key data.
 */
package fensanix;

import java.security.Key;

public interface KeyMaterial {
	public Key getAuthKey();

	public Key getEncKey();

	public SignatureData getSignature();

	public PublicKeyData getPublicKeyA();

	public PublicKeyData getPublicKeyB();

	public KeyData getSharedKey();

	public KeyData findSharedKey();
}
