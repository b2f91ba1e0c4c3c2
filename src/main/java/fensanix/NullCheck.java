/*
 * Logs the missing type with the session id and throws CryptoException when the element is null.
 * session is dereferenced only in that case.
 */
package fensanix;

public final class NullCheck {
	private static final HeaderSink logger = HeaderSink.getInstance();

	public static void checkPresent(Object elem, String type,
			ErrorCode errorCode, Secret session, boolean mandatory) throws CryptoException {
		if (elem == null) {
			logger.elementMissing(type, session.getId());
			throw new CryptoException(errorCode, type, true);
		}
	}

}
