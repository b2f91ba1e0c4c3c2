package fensanix;

public final class NullCheck {
	private static final ErrorLog logger = ErrorLog.getInstance();

	/**
	 * Throws when elem is null, after logging it as missing for the given phase; the mandatory
	 * flag is not read.
	 */
	public static void checkPresent(Object elem, String type,
			ErrorType errorTpe, ProtocolPhase tp, boolean mandatory) throws FensanixException {
		if (elem == null) {
			logger.reporter.elementMissing(type, tp.getName());
			throw new FensanixException(errorTpe, type, true);
		}
	}

}
