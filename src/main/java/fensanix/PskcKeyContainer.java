/*
 * Parser variant for key containers. processServerHello fills in a KeyContainer and derives
 * session key material. processServerFinished checks a received KeyContainer and derives the key
 * from its first package. Both methods branch on the protocol's pass count and derive only in the
 * one-pass case. For that case they call computeMac, which derives two parts from the session's
 * raw key, R_S and R_C, stores the first part as the session MAC key, and returns the second part
 * for the derive call. Missing session fields are reported through NullCheck.checkPresent with
 * ErrorCode.ABORT.
 */
package fensanix;

public final class PskcKeyContainer extends Parser
{
	@Override
	protected SeedSource processServerFinished(Secret session, KeyContainer container)
			throws CryptoException, KeyDataException
	{
		if (container == null)
		{
			throw new CryptoException(ErrorCode.ABORT,
					"No KeyContainer sent from FENSANIX server");
		}
		// getKeyPackages builds a new array on each call. An empty container is rejected here,
		// before index 0 is read.
		if (container.getKeyPackages().length < 1)
		{
			throw new CryptoException(ErrorCode.ABORT,
					"No keys found in KeyContainer");
		}
		KeyPackageElement keyPackage = container.getKeyPackages()[0];
		KeyElement keyAlgorithm = keyPackage.getKey();
		if (keyAlgorithm == null)
		{
			throw new CryptoException(ErrorCode.ABORT,
					"No key found in KeyContainer from FENSANIX server");
		}

		NullCheck.checkPresent(session.getKeyType(), "Key type is missing on session", ErrorCode.ABORT, session, true);

		// The session's agreed key type and the key's Algorithm attribute are both resolved
		// through AlgorithmFactory.forName and must be equal. A mismatch is rejected with
		// NO_SUPPORTED_KEY_TYPES.
		AlgorithmFactory provFunction = 
			AlgorithmFactory.forName(session.getKeyType().getName());
		AlgorithmFactory fensanixProvFunction = AlgorithmFactory.forName(keyAlgorithm.getAlgorithm());
		if (!provFunction.equals(fensanixProvFunction))
		{
			throw new CryptoException(
				ErrorCode.NO_SUPPORTED_KEY_TYPES,
				"KeyProvServerFinished contained a KeyType that wasn't agreed on during KeyProvServerHello");
		}
		NullCheck.checkPresent(session.getProtocolVariant(), "Protocol variant is missing on session", ErrorCode.ABORT, session, true);

		// Only a pass count of 1 derives a key; 0 and any other count raise ABORT.
		switch (session.getProtocolVariant().getProtocol().getPasses())
		{
		case 1:
			NullCheck.checkPresent(session.getKeyType(), "Key type is missing on session", ErrorCode.ABORT, session, true);

			return AlgorithmFactory
					.forName(session.getKeyType().getName())
					.deriveKey(keyAlgorithm, keyPackage.getId(),
							computeMac(session));
		case 0:
			throw new CryptoException(ErrorCode.ABORT, "Two Pass protocol not implemented.");
		default:
			throw new CryptoException(ErrorCode.ABORT, "Unkonwn protocol pass");
		}
	}

	private static byte[] computeMac(Secret session) throws CryptoException
	{
		NullCheck.checkPresent(session.getMacAlgorithm(), "Mac algorithm is missing on session", ErrorCode.ABORT, session, true);
		NullCheck.checkPresent(session.getKeyType(), "Key type is missing on session", ErrorCode.ABORT, session, true);
		NullCheck.checkPresent(session.getRawKey(), "Raw key is missing on session", ErrorCode.ABORT, session, true);
		NullCheck.checkPresent(session.getRs(), "R_S is missing on session", ErrorCode.ABORT, session, true);
		NullCheck.checkPresent(session.getRc(), "R_C is missing on session", ErrorCode.ABORT, session, true);
		
		// The derivation takes the MAC algorithm name, the key size of the session's key type, the
		// raw key and the two random values, and yields two parts.
		KeyDerivation mac = KeyDerivation
				.deriveProvisionKeys(session.getMacAlgorithm()
						.getName(), AlgorithmFactory.forName(session
						.getKeyType().getName()).getKeySize(), session
						.getRawKey(), session.getRs(),
						session.getRc());
		// Calling computeMac changes session state as well as returning secondPart, because the
		// session keeps firstPart as its MAC key.
		session.setMacKey(mac.firstPart);
		return (mac.secondPart);
	}

	@Override
	protected SeedSource processServerHello(Secret session, SecurityProfile profile,
			KeyContainer container) throws CryptoException,
			KeyDataException
	{
		// Version 1.0 and the PSKC container Id are set before the pass check, so they are stamped
		// even when the pass count is rejected below.
		container.setVersion("1.0");
		container.setId(TransportFactory.PSKC_CONTAINER.toString());
		KeyPackageElement keyPackage = container.getFirstKeyPackage();
		// The device license is copied onto the first key package only when the session has one.
		DeviceLicenseElement license = session.getDeviceLicense();
		if (license != null)
		{
			keyPackage.setDeviceLicense(license);
		}

		NullCheck.checkPresent(session.getProtocolVariant(), "Protocol variant is missing on session", ErrorCode.ABORT, session, true);
		
		switch (session.getProtocolVariant().getProtocol().getPasses())
		{
		case 1:
			NullCheck.checkPresent(session.getKeyType(), "Key type is missing on session", ErrorCode.ABORT, session, true);
			return AlgorithmFactory
					.forName(session.getKeyType().getName())
					.deriveKeyForSession(keyPackage.getKey(),
							session, profile, computeMac(session));
		case 0:
			throw new CryptoException(ErrorCode.ABORT, "Two Pass protocol not implemented.");
		default:
			throw new CryptoException(ErrorCode.ABORT, "Two Pass protocol not implemented.");
		}
	}

	@Override
	public String toString()
	{
		return "PSKCKeyContainer";
	}

	
}
