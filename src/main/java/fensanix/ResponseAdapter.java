/*
 * On each asRecord call, reads all bytes from the source into a new DerSet and turns any
 * IOException into an unchecked Asn1ParsingException.
 */
package fensanix;

import java.io.IOException;

public final class ResponseAdapter implements AsnConvertible {
	private DataUtil source;

	ResponseAdapter(DataUtil source) {
		this.source = source;
	}

	public Asn1Object asRecord() {
		try {
			return new DerSet(source.readAll(),
					false);
		} catch (IOException e) {
			throw new Asn1ParsingException(e.getMessage(), e);
		}
	}
}
