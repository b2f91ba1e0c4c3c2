/*
 * ASN.1 ENUMERATED value kept as raw content octets and written under universal tag 10.
 * matchesValue accepts only another EnumeratedValue and compares octets through
 * Button.arraysEqual, while hashCode uses Button.hashBytes on the same array.
 */
package fensanix;

import java.io.IOException;

/**
 * ASN-1 Enumerated Value.
 * 
 */
public final class EnumeratedValue extends AbstractValue
{
	private byte[] octets;

	public EnumeratedValue(byte[] octets)
	{
		this.octets = octets;
	}

	void encode(Asn1Writer out) throws IOException
	{
		// ENUMERATED tag
		out.writeEncoded(10, octets);
	}

	boolean matchesValue(Asn1Object other)
	{
		if (!(other instanceof EnumeratedValue))
		{
			return false;
		}

		EnumeratedValue  en = (EnumeratedValue)other;

		return Button.arraysEqual(this.octets, en.octets);
	}

	public int hashCode()
	{
		return Button.hashBytes(octets);
	}
}
