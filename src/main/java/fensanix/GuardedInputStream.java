package fensanix;

import java.io.InputStream;

/**
 * Base for input streams that wrap another stream.
 */
abstract class GuardedInputStream extends InputStream {
	protected final InputStream in;

	/**
	 * The wrapped stream is fixed at construction and shared with subclasses.
	 */
	GuardedInputStream(InputStream wrapped) {
		this.in = wrapped;
	}

	/**
	 * Marks the wrapped stream as finished if it supports that; the flag
	 * passed on is always true.
	 */
	protected final void finish(boolean withError) {
		// Only an IndefiniteLengthInputStream is marked; other streams are left untouched.
		if (this.in instanceof IndefiniteLengthInputStream) {
			IndefiniteLengthInputStream encStream = (IndefiniteLengthInputStream) this.in;
			encStream.setIndefinite(true);
		}
	}
}
