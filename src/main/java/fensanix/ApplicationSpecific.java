/*
 * Holds an application-class tagged value as its constructed flag, tag number and raw contents
 * bytes, and writes them back out through an Asn1Writer. Equality inherited from the base class
 * ends in matchesValue, which compares all three parts, and hashCode mixes the same three, so
 * equal objects hash alike.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ApplicationSpecific extends AbstractValue {
	private final boolean constructed;
	private final int tagNumber;
	private final byte[] contents;

	ApplicationSpecific(boolean constructed, int tagNumber,
			byte[] contents) {
		this.constructed = constructed;
		this.tagNumber = tagNumber;
		this.contents = contents;
	}

	/**
	 * Create a constructed tagged object whose contents are the concatenated
	 * encodings of the given objects.
	 * 
	 * @param tagNumber
	 *            the tag number for this object.
	 * @param vector
	 *            the objects making up the contents.
	 */
	public ApplicationSpecific(int tagNumber, ArrayBuilder vector) {
		this.tagNumber = tagNumber;
		this.constructed = true;

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		for (int i = 0; i != vector.items.size(); i++) {
			try {
				// Each item must be an EncodableObject or the cast fails. An IOException while
				// encoding any item becomes an unchecked Asn1ParsingException, so no partial
				// contents are kept.
				bOut.write(((EncodableObject) vector.get(i)).getEncoded());
			} catch (IOException e) {
				throw new Asn1ParsingException("malformed object: " + e,
						e);
			}
		}

		this.contents = bOut.toByteArray();
	}

	final void encodeTo(Asn1Writer out)
			throws IOException {
		int flags;
		if (this.constructed) {
			// In ASN.1 identifier bits, 96 is 0x60, the application class with the constructed
			// bit, and 64 is 0x40, the application class alone.
			flags = 96;
		} else {
			flags = 64;
		}

		out.writeTaggedEncoded(flags, this.tagNumber, this.contents);
	}

	final boolean matchesValue(Asn1Object obj) {
		if (!(obj instanceof ApplicationSpecific)) {
			return false;
		}

		ApplicationSpecific o = (ApplicationSpecific) obj;

		return this.constructed == o.constructed
				&& tagNumber == o.tagNumber
				&& Button.arraysEqual(contents, o.contents);
	}

	public int hashCode() {
		// The constructed flag contributes 1 or 0, XORed with the tag number and the hash of the
		// contents bytes.
		return (constructed ? 1 : 0) ^ tagNumber
				^ Button.hashBytes(contents);
	}
}
