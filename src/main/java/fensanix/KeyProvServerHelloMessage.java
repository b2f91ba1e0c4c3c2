/*
 * Drives one server-hello step of the key provisioning exchange around a single KeyProvServerHello
 * element. On the sending side, a constructor sets version "1.0" and a status, and buildMessage
 * fills the element from the session: a fresh nonce, key protection data chosen by the session's
 * protocol variant, and the negotiated algorithm names. On the receiving side, createResponse
 * checks each field of a parsed hello against the SecurityProfile, writes the accepted values into
 * the session, obtains the key material and returns a ClientFinishedMessage as the next step. Both
 * paths mutate the shared Secret session as they go.
 */
package fensanix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class KeyProvServerHelloMessage extends ClientSessionProtocol {

	/**
	 * The wrapped element; every getter, bindSession and toXml delegate to it, and buildMessage
	 * writes into it.
	 */
	private final KeyProvServerHello message;

	private final HeaderSink log = HeaderSink.getInstance();

	public KeyProvServerHelloMessage(final KeyProvServerHello message) {
		this.message = message;
	}

	/**
	 * No session is given, so sessionId keeps the empty string KeyProvServerHello starts with and
	 * no extensions are attached.
	 */
	public KeyProvServerHelloMessage(final ErrorCode statusCode) {
		this.message = new KeyProvServerHello();
		this.message.setVersion("1.0");
		this.message.setStatus(statusCode);
	}

	public KeyProvServerHelloMessage(final Secret session, final ErrorCode statusCode) {
		this.message = new KeyProvServerHello();
		this.message.setVersion("1.0");
		this.message.setStatus(statusCode);
		// With a null session only version and status are set, the same result as the status-only
		// constructor.
		if (session != null) {
			this.message.setSessionId(session.getId());
			// Set server extensions
			FensanixMessage.attachExtensions(session, this.message
					.getExtensions());
		}
	}

	/**
	 * Order matters: the key type is checked before it sizes the nonce, and the nonce is stored on
	 * the session before the key info branch runs. The message fields are copied only after the
	 * encryption and MAC algorithms are confirmed present.
	 */
	protected final void buildMessage(final Secret session,
			final SecurityProfile profile) throws CryptoException {
		this.log.info("Creating server hello",
				session.getId());
		NullCheck
				.checkPresent(
						session.getKeyType(),
						"Key type missing on session",
						ErrorCode.ABORT,
						session, true);

		// Nonce of twice the key type's key size
		final byte[] buffer = new byte[AlgorithmFactory.forName(session
				.getKeyType().getName()).getKeySize() << 1];

		// Fill with random bytes
		profile.getConfiguration().nextBytes(buffer);

		// The nonce length is the key type's key size shifted left by one, so a key size of 16
		// gives 32 random bytes. This same array is later copied into the Payload nonce, so the
		// stored and sent values match.
		session
				.setRs(buffer);

		// Add the keywrap data
		final KeyInfoElement info = this.message.getKeyInfo();
		{
			// Branches on the descriptor index of the first entry in the session's protocol
			// variant. Indexes 0, 1 and 2 are logged as transport, pre-shared key and passphrase;
			// any other index is logged and aborts.
			switch (session.getProtocolVariant().getFirst()
					.getDescriptor().getIndex()) {
				case 0: {
					this.log.info("Key wrap transport",
							session.getId());
					try {
						/*
						 * <X509Data> <X509certificate>server signing
						 * certificate</X509certificate></X509Data> Y
						 */
						final X509DataElement x509Cert = new X509DataElement(
								"X509Data");
						x509Cert
								.getKeyInfo()
								.setValue(
										((CertificateSource) null)
												.getEncoding());
						session.setRawKey(((KeyMaterial) null)
								.getPublicKeyA().getEncoded());
						session.setAuthKey(((KeyMaterial) null)
								.getPublicKeyA());
						session.setEncKey(((KeyMaterial) null)
								.getPublicKeyB());
						info.setX509Data(new X509DataElement[]{x509Cert});
					} catch (final IOException error) {
						// An IOException in the transport branch surfaces as a CryptoException
						// with ABORT.
						throw new CryptoException(
                                ErrorCode.ABORT,
								"Reading server certificate failed", true);
					}
				}
					break;
				case 1: {
					this.log.info(
							"Key wrap pre shared key", session
									.getId());
							// The pre-shared branch will not continue without a device license on
							// the session; it logs and throws ABORT before any session key field
							// is changed.
							if (session.getDeviceLicense() == null) {
								// This is an error
								this.log
										.error(
												"Cannot run pre-shared key without a DeviceID to use for lookup",
												session.getId());
								throw new CryptoException(ErrorCode.ABORT,
										"Cannot run pre-shared key without a DeviceID to use for lookup");
							}
							/*
							 * <KeyName>preshared key identifier</KeyName>
							 */
							final KeyData entry = ((KeyMaterial) null)
									.getSharedKey();
							session.setRawKey(((Key) null).getEncoded());
							session.setEncKey(null);

                            session.setAuthKey(null);

                            info.addKeyName(null);

				}
					break;
				case 2: {
					this.log.info("Key wrap passphrase",
							session.getId());
					/*
					 * <KeyDerivationMethod Algorithm=passphrase algorithm>
					 * <PBKDF2-params> <Salt><Specified>5464E35553A38529
					 * </Specified></Salt> <IterationCount>2048</IterationCount>
					 * <KeyLength>128</KeyLength> <PRF
					 * Algorithm="http://www.w3.org/2001/04/xmldsig-more#sha512"
					 * /> </PBKDF2-params> </KeyDerivationMethod>
					 */
					final KeyDerivationElement derKey = info
							.getKeyDerivationMethods()[0];
					// The derivation parameters follow the session's encryption algorithm: its key
					// size fixes both the salt length and the advertised KeyLength, and its URI
					// becomes the Algorithm attribute. A key size of 16, for example, gives a
					// 16-byte random salt and KeyLength 16.
					final AlgorithmSpec alg = AlgorithmSpec
							.findByName(session
									.getEncryptionAlgorithm()
									.getName());
					final byte[] saltBuffer = new byte[alg
							.getKeySize()];
					profile.getConfiguration().nextBytes(saltBuffer);
					final Integer iterations = null;
					derKey.getParams().getIterationCount()
							.setValue(iterations.intValue());
					derKey
							.setAlgorithm(alg.getUri());
					derKey
							.getParams()
							.getKeyLength()
							.setValue(
								alg.getKeySize());
					derKey
							.getParams()
							.getPrf()
							.setAlgorithm(
									((MacAlgorithm) null)
											.getUri());
					derKey.getParams().getSalt().getSpecified()
							.setValue(saltBuffer);
					session
							.setPrf(null);
					session.setIterations(iterations);
					// The session keeps the same salt array that was written into the message's
					// Specified element.
					session.setSalt(saltBuffer);
				}
					break;
				default:
					this.log.error(
							"Unknown key protection method", session
									.getId());
					throw new CryptoException(ErrorCode.ABORT,
							"Unknown key protection method");
			}
		}
		// Copy the algorithms to the message
		NullCheck.checkPresent(
                session.getEncryptionAlgorithm(), "Encryption algorithm missing on session",
				ErrorCode.ABORT, session, true);
		NullCheck
				.checkPresent(
						session.getMacAlgorithm(),
						"Mac algorithm missing on session",
						ErrorCode.ABORT, session, true);

		// Each copied value is the name of the session entry, written as text into the element's
		// single child.
		this.message
				.getKeyType()
				.setValue(
                        session.getKeyType().getName());
		this.message
				.getPayload()
				.getNonce()
				.setValue(session.getRs());
		this.message
				.getEncryptionAlgorithm()
				.setValue(
                        session.getEncryptionAlgorithm().getName());
		this.message
				.getMacAlgorithm()
				.setValue(
                        session.getMacAlgorithm().getName());
        // The key package format comes from the URN of the session packaging's algorithm type.
        this.message.getKeyPackageFormat().setValue(session.getPackaging().getAlgorithmType().getUrn());

        this.log.info("Server hello created", session.getId());
	}

	/**
	 * Validates the parsed hello in a fixed order: status, session ID, MAC algorithm, key type,
	 * encryption algorithm, key package format, nonce, then key info. Each accepted value is
	 * written to the session at once, so a failure partway leaves the earlier fields, including
	 * the server session ID, already set. Every failure is logged with the session ID and thrown
	 * as a CryptoException.
	 */
	protected final FensanixMessage createResponse(final Secret session,
			final SecurityProfile profile) throws CryptoException {
		this.log.info("Processing server hello",
				session.getId());
		// Process message
		if (this.message.getStatus() != ErrorCode.CONTINUE) {
			final String error = "Status was not CONTINUE.";
			this.log.error(error, session.getId());
			throw new CryptoException(this.message
					.getStatus(), error);
		}
		// Only null is refused here; the empty string a KeyProvServerHello starts with passes this
		// check.
		if (this.message.getSessionId() == null) {
			final String error = "Missing server SessionID";
			this.log.error(error, session.getId());
			throw new CryptoException(ErrorCode.MALFORMED_REQUEST, error);
		}

		// Bind sessions to same ID
		session.setServerSessionId(this.message
				.getSessionId());

		{
			// <MACMethod Algorithm=algID/>
			// Processing minimum allowed
			if (this.message
					.getMacAlgorithm() == null
					|| this.message.getMacAlgorithm()
							.getValue() == null
					|| this.message
							.getMacAlgorithm().getValue()
							.length() == 0) {
				this.log.error(
						"No Mac algorithm.", session
								.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"No Mac algorithm.");
			}
			// Create clone chain
			final MacAlgorithmEntry alg = new MacAlgorithmEntry(
					this.message
							.getMacAlgorithm().getValue());
			CipherChain clone = new CipherChain();
			clone.addItem(alg);
			clone = profile
					.createDigestChains().intersect(clone);
			if (clone == null || clone.isEmpty()) {
				this.log.error(
						"Mac Algorithm is not one of the requested.",
						session.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"Mac Algorithm is not one of the requested. ");
			}
			// The session receives a new entry built from the raw text, not the item from the
			// intersected chain.
			session
					.setMacAlgorithm(new MacAlgorithmEntry(
                            this.message.getMacAlgorithm().getValue()));
		}

		{
			// <KeyType Algorithm=algID/>
			// Processing minimum allowed
			if (this.message.getKeyType() == null
					|| this.message.getKeyType().getValue() == null
					|| this.message.getKeyType().getValue()
							.length() == 0) {
				this.log.error(
						"No Key Type.", session.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"No Key Type.");
			}
			// Create clone chain
			final KeyTypeEntry alg = new KeyTypeEntry(
					this.message.getKeyType().getValue());
			// Key type acceptance uses the same one-item intersect pattern, here against the
			// profile's key wrap chain.
			CipherChain clone = new CipherChain();
			clone.addItem(alg);
			clone = profile
					.createKeyWrapChain().intersect(clone);
			if (clone == null || clone.isEmpty()) {
				this.log
						.error(
								"Key Type is not one of the requested.",
								session.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"Key Type is not one of the requested. ");
			}
			session.setKeyType(new KeyTypeEntry(this.message
					.getKeyType().getValue()));
		}

		{
			// <EncryptionAlgorithm Algorithm=alg id/>
			if (this.message
					.getEncryptionAlgorithm() == null
					|| this.message
							.getEncryptionAlgorithm()
							.getValue() == null
					|| this.message
							.getEncryptionAlgorithm()
							.getValue().length() == 0) {
				this.log.error(
						"No encryption algorithm.", session
								.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"No encryption algorithm.");
			}
			// Create clone chain
			final SymmetricCipher alg = new SymmetricCipher(
					this.message
							.getEncryptionAlgorithm()
							.getValue());
			// The encryption algorithm is matched against the profile's cipher chain. Its accepted
			// name later decides whether a key derivation method in the key info is allowed.
			CipherChain clone = new CipherChain();
			clone.addItem(alg);
			clone = profile
					.createCipherChain().intersect(clone);
			if (clone == null || clone.isEmpty()) {
				this.log
						.error(
								"Encryption Algorithm is not one of the requested.",
								session.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"Encryption Algorithm is not one of the requested.");
			}
			session
					.setEncryptionAlgorithm(new SymmetricCipher(
                            this.message
									.getEncryptionAlgorithm().getValue()));
        }

        {
            if (this.message.getKeyPackageFormat() == null || this.message.getKeyPackageFormat().getValue()==null || this.message.getKeyPackageFormat().getValue().length()==0) {
            this.log.error(
                                "No KeyPackageFormat.", session.getId());
                        throw new CryptoException(ErrorCode.ABORT,
                                "No KeyPackageFormat.");
            }
            // Look for
            final String[] supportedPackages = profile.getConfiguration().getKeyPackages();
			// Linear scan with case-sensitive equals that stops at the first match. With
			// configured formats {p, q} and a received q, found becomes true on the second pass.
			// An empty configuration leaves found false and aborts.
			boolean found = false;
            int index = 0;
			while (!found && index < supportedPackages.length) {
                found = supportedPackages[index].equals(this.message.getKeyPackageFormat().getValue());
                index++;
            }
            if (!found) {
                this.log.error(
                        "KeyPackageFormat is not one of the requested.", session.getId());
                throw new CryptoException(ErrorCode.ABORT, "KeyPackageFormat is not one of the requested. ");
            }
            // Stored only after the format was found in the configured list.
            session.setPackaging(new KeyPackageFormatEntry(
                    this.message.getKeyPackageFormat().getValue(), true));
        }

			// Get the payload
		if (!this.message.getPayload().isPresent()
						|| !this.message
								.getPayload()	.getNonce()
								.isPresent()
						|| this.message
								.getPayload()	.getNonce()
								.getValue() == null
						|| this.message
								.getPayload()	.getNonce()
								.getValue().length == 0) {
					final String error = "Server nonce is missing";
					this.log.error(error, session.getId());
					throw new CryptoException(ErrorCode.MALFORMED_REQUEST, error);
				}
				// Reached only when the Payload and its Nonce are present and the nonce holds at
				// least one byte; the server nonce then replaces the session's Rs.
				session
						.setRs(this.message
								.getPayload()	.getNonce()
								.getValue());

		// Get the key data
		KeyProtectionMethod param = null;
					// Key info must be present. The branch below is chosen from first elements
					// only, in the order key derivation method, X509Data, key name; later elements
					// are consulted only inside the chosen branch.
					if (!this.message
							.getKeyInfo().isPresent()) {
						final String error = "Missing encryption key";
						this.log.error(
								error, session
										.getId());
						throw new CryptoException(ErrorCode.ABORT,
								error);
		}
		if (this.message
				.getKeyInfo()
				.getKeyDerivationMethods().length != 0 && this.message
				.getKeyInfo()
				.getKeyDerivationMethods()[0].isPresent()) {
			/*
			 * <D><KeyDerivationMethod
			 * Algorithm=passphrase algorithm> <PBKDF2-params>
			 * <Salt><Specified>5464E35553A38529</Specified></Salt>
			 * <IterationCount>2048</IterationCount>
			 * <KeyLength>128</KeyLength> <PRF
			 * Algorithm="http://www.w3.org/2001/04/xmldsig-more#sha512"/>
			 * </PBKDF2-params> </KeyDerivationMethod></D>
			 */
			this.log.info("Packet included key derivation method using it", session
							.getId());
			KeyDerivationElement pbkdf2 = null;
			// Takes the first derivation method that has parameters, a specified non-null salt, a
			// non-empty Algorithm, an iteration count and a PRF with a non-empty Algorithm. A
			// failing candidate is reset to null so the loop moves on; with methods [incomplete,
			// complete], index 0 is rejected and index 1 is kept.
			for (int j = 0; pbkdf2 == null
					&& j < this.message
							.getKeyInfo()
							.getKeyDerivationMethods().length; j++) {
				pbkdf2 = this.message.getKeyInfo()
						.getKeyDerivationMethods()[j];
				if (pbkdf2 == null
						|| !pbkdf2.getParams()
								.isPresent()
						|| !pbkdf2	.getParams().getSalt()
								.isPresent()
						|| !pbkdf2	.getParams().getSalt()
								.getSpecified().isPresent()
						|| pbkdf2	.getParams().getSalt()
								.getSpecified().getValue() == null
						|| pbkdf2.getAlgorithm()
								.length() == 0
						|| !pbkdf2	.getParams().getIterationCount()
								.isPresent()
						|| !pbkdf2	.getParams().getPrf()
								.isPresent()
						|| pbkdf2	.getParams().getPrf()
								.getAlgorithm().length() == 0) {
					pbkdf2 = null;
				}
			}
			if (pbkdf2 == null) {
				final String error = "No correctly formatted key derevation methods";
				this.log.error(
						error, session.getId());
				throw new CryptoException(ErrorCode.MALFORMED_REQUEST,
						error);
			}
			final byte[] saltBuffer = pbkdf2	.getParams()
					.getSalt().getSpecified().getValue();
			final AlgorithmSpec alg = AlgorithmSpec
					.findByName(pbkdf2
							.getAlgorithm());
			final Integer iterations = new Integer(
					pbkdf2	.getParams()
							.getIterationCount().getValue());
			final MacAlgorithm hmac = MacAlgorithm
					.fromUri(pbkdf2
							.getParams().getPrf()
							.getAlgorithm());
					NullCheck.checkPresent(
							session.getEncryptionAlgorithm(), "Encryption algorithm missing on session", ErrorCode.ABORT,
              session           , true);
			// The derivation method's algorithm URI must equal, ignoring case, the encryption
			// algorithm name already accepted on the session.
			if (!session.getEncryptionAlgorithm()
							.getName().toLowerCase().equals(
									alg.getUri()
											.toLowerCase())) {
				this.log.error(
						"Encryption algorithm missmatch in packet", session
								.getId());
				throw new CryptoException(ErrorCode.ABORT,
						"Encryption algorithm missmatch in packet ");
			}
			NullCheck
					.checkPresent(
							session
									.getUser(),
                        "User is missing on session", ErrorCode.ABORT,
                          session      , true);
			// Exactly one stored password is accepted; zero or several abort, with the count in
			// the message.
			final String[] passwords = session
							.getUser().getPasswords();
			if (passwords.length != 1) {
				this.log.error(
						"User had unexpected number of passwords i.e. " +
                                passwords.length + ", one was expected", session
                                .getId());
				throw new CryptoException(ErrorCode.ABORT,
						"User had unexpected number of passwords i.e. " + passwords.length +
								", one was expected");
			}
			// PBKDF2 runs with the packet's PRF, salt and iteration count and produces the
			// algorithm's key size. The one derived array serves as the raw key and is decoded
			// into both the encryption key and the authentication key.
			final byte[] macKey = KeyDerivation
					.deriveKeyPbkdf2(hmac, alg,
                            passwords[0], saltBuffer,
					iterations.intValue(), alg
							.getKeySize());
			// Passphrase wrap becomes the protection method, and the PRF, iterations and salt are
			// kept on the session.
			param = new KeyProtectionMethod(
					TransportType.PASSPHRASE_WRAP.getUri());
			session.setRawKey(macKey);
			session
					.setEncKey(alg.decodeKey(macKey));
			session.setAuthKey(alg.decodeKey(macKey));
			session.setPrf(hmac);
			session.setIterations(iterations);
			session.setSalt(saltBuffer);
		} else {
			if (this.message
					.getKeyInfo().getX509Data().length != 0 && this.message
					.getKeyInfo().getX509Data()[0]
					.isPresent()) {
				param = processX509Certificate(session, param);
				/*
				 * <X509Data>
				 * <X509certificate>client signing
				 * certificate</X509certificate></X509Data>
				 */
			} else {
				if (this.message
						.getKeyInfo().getKeyNames().length != 0 && this.message
						.getKeyInfo().getKeyNames()[0].isPresent()) {
					param = findPreSharedKey(session, profile);
				} else {
					// Refuse
					final String error = "Unsupported packaging of K";
					// None of derivation method, certificate or key name is present in first
					// position, so the packet is refused.
					this.log.error(
							error, session.getId());
					throw new CryptoException(ErrorCode.ABORT,
							error);
				}
			}
		}
		// Create the transform based upon four pass
		final ProtocolVariant transform = new ProtocolVariant(PassMode.FOUR_PASS);
		transform.add(param);
		session.setProtocolVariant(transform);
		this.log.info("Server hello processed",
				session.getId());
		return new ClientFinishedMessage();
	}

	/**
	 * Handles a packet that names a pre-shared key.
	 */
	private KeyProtectionMethod findPreSharedKey(final Secret session,
			final SecurityProfile profile) throws CryptoException {
		this.log.info("Packet included key name looking for pre-shared key", session
						.getId());
		KeyData entry = null;
		// Stops at the first key name that yields an entry; if none does, the method aborts with
		// ABORT.
		for (int j = 0; entry == null && j < this.message
				.getKeyInfo().getKeyNames().length; j++) {
			this.message
					.getKeyInfo().getKeyNames()[j].getValue();
								entry = ((KeyMaterial) null)
										.findSharedKey();

		}
		if (entry == null) {
			final String error = "Shared key not found";
			this.log.error(error, session
					.getId());
			throw new CryptoException(ErrorCode.ABORT, error);
		}
        session.setRawKey(((Key) null).getEncoded());
        session.setEncKey(null);
        session.setAuthKey(null);
		// This path returns the plain WRAP protection method.
		final KeyProtectionMethod param = new KeyProtectionMethod(
				TransportType.WRAP.getUri());
		return param;
	}

	/**
	 * Reads the client's public key from the X509 certificate in the packet.
	 */
	private KeyProtectionMethod processX509Certificate(final Secret session,
			KeyProtectionMethod param) throws CryptoException {
		this.log.info("Packet included X509 certificate using it",
				session.getId());
		// The scan covers every X509Data element and every certificate inside it, so with several
		// X509Data elements the final element's last non-empty certificate wins.
		byte[] x509certificate = null;
		for (int j = 0; j < this.message.getKeyInfo().getX509Data().length; j++) {
			final X509DataElement x509data = this.message.getKeyInfo()
					.getX509Data()[j];
			byte[] cert;
			for (int k = 0; k < x509data.getX509Data().length; k++) {
				// The last non-empty certificate is used
				if ((cert = x509data.getX509Data()[k].getValue()) != null
						&& cert.length != 0) {
					x509certificate = cert;
				}
			}
		}
		try {
			// This CryptoException is thrown inside the try, but none of the catches below handles
			// it, so it leaves with MALFORMED_REQUEST unchanged.
			if (x509certificate == null) {
				final String error = "X509certificate is missing";
				this.log.error(
						error, session.getId());
				throw new CryptoException(ErrorCode.MALFORMED_REQUEST,
						error);
			}
			// The bytes are read as one ASN.1 object, which must be a sequence, and wrapped as a
			// certificate. Its encoded SubjectPublicKeyInfo becomes the raw key.
			final ASN1InputStream stream = new ASN1InputStream(
					new ByteArrayInputStream(x509certificate));
			final SequenceBase sequence = (SequenceBase) stream
					.readObject();
			final FensanixCertificate certificate = new FensanixCertificate(sequence);
			final byte[] subjectPublicKeyInfo = certificate.getSubjectPublicKeyInfo()
					.getEncoded();
			session.setRawKey(subjectPublicKeyInfo);
			param = new KeyProtectionMethod(
					TransportType.TRANSPORT.getUri());
			// The key algorithm is looked up from the OID of the public key info's first
			// component. KeyFactory then rebuilds the public key from the same encoded bytes and
			// stores it as the authentication key; the encryption key is left as it was.
			final AlgorithmSpec alg = AlgorithmSpec.fromKeyName(certificate.getSubjectPublicKeyInfo().getFirst()
					.getOid().getId());
			session.setAuthKey(KeyFactory
					.getInstance(alg.getJavaAlgorithm())
					.generatePublic(
							new X509EncodedKeySpec(subjectPublicKeyInfo)));
		} catch (final IOException error) {
			this.log.error(
					"Failed to decode certificate: "
							+ error.getMessage(), session
							.getId());
			// Each decoding failure is logged and rethrown as ABORT, carrying the underlying
			// exception's message.
			throw new CryptoException(ErrorCode.ABORT,
					"Failed to decode certificate: " + error.getMessage());
		} catch (final NoSuchAlgorithmException error) {
			this.log.error(
					"Failed to decode certificate, unsupported algorithm: "
							+ error.getMessage(), session
							.getId());
			throw new CryptoException(ErrorCode.ABORT,
					"Failed to decode certificate, unsupported algorithm: " +
							error.getMessage());
		} catch (final InvalidKeySpecException error) {
			this.log.error(
					"Failed to decode certificate, invalid key specification: "
							+ error.getMessage(), session
							.getId());
			throw new CryptoException(ErrorCode.ABORT,
					"Failed to decode certificate, invalid key specification: " +
							error.getMessage());
		}
		return param;
	}

	public final String getVersion() {
		return this.message.getVersion();
	}

	protected final ExtensionList getExtensionsType() {
		return this.message.getExtensions();
	}

	/**
	 * Copies the session's ID into the element's SessionID attribute.
	 */
	protected final void bindSession(final Secret session) {
		this.message.setSessionId(session.getId());
	}

	public final String toString() {
		return "KeyProvServerHello";
	}

	/**
	 * Returns null rather than throwing when serialisation fails; the log entry has an empty
	 * session ID because no session is at hand.
	 */
	public final String toXml() {
		try {
			return this.message.toXml();
		} catch (final FensanixRuntimeException error) {
			this.log.error("Invalid xml: " + error
					.getMessage(), "");

			return null;
		}
	}

}
