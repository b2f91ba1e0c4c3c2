package fensanix;

/**
 * A public key of the key material.
 */
public interface PublicKeyData extends java.security.PublicKey
{
}
