package fensanix;

import java.io.InputStream;

/**
 * Base for input streams that wrap another stream.
 */
abstract class GuardedInputStream extends InputStream {
	protected final InputStream wrapped;

	/**
	 * The wrapped stream is fixed at construction and shared with subclasses.
	 */
	GuardedInputStream(InputStream wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Marks the wrapped stream as finished if it supports that; the flag
	 * passed on is always true.
	 */
	protected final void finish(boolean withError) {
		// Only a TrackedInputStream is marked; other streams are left untouched.
		if (this.wrapped instanceof TrackedInputStream) {
			TrackedInputStream encStream = (TrackedInputStream) this.wrapped;
			encStream.setFinished(true);
		}
	}
}
