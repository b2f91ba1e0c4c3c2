/*
 * Forwards reads, skip, available, close, mark, reset and markSupported to the wrapped stream
 * unchanged, so a subclass can override only the calls it wants to alter.
 */
package fensanix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple class that takes an InputStream and just delegated all read/skip/etc
 * calls to it.
 */
public class DelegatingInputStream extends InputStream {
	private InputStream wrapped;

	protected DelegatingInputStream(InputStream in) {
		this.wrapped = in;
	}

	public int read() throws IOException {
		return this.wrapped.read();
	}

	public int read(byte[] b) throws IOException {
		// Goes through this class's own three-argument read, not the wrapped one, so a subclass
		// overriding that method also covers this call.
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len)
			throws IOException {
		return this.wrapped.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return this.wrapped.skip(n);
	}

	public int available() throws IOException {
		return this.wrapped.available();
	}

	public void close() throws IOException {
		this.wrapped.close();
	}

	public void mark(int readlimit) {
		this.wrapped.mark(readlimit);
	}

	public void reset() throws IOException {
		this.wrapped.reset();
	}

	public boolean markSupported() {
		return this.wrapped.markSupported();
	}
}
