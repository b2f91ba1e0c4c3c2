/*
 * Writes a context-specific tagged value in indefinite-length form when the writer is a
 * DerOutputStream or DerSequenceMarker, and otherwise falls back to TaggedElement's own encoding.
 * An explicit tag wraps the whole inner object. An implicit tag writes only the inner object's
 * elements, so that object must be an octet string, a sequence or a set. The two closing zero
 * bytes end the indefinite-length content.
 */
package fensanix;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Context tagged Sequence.
 *
 */
public final class ContextTaggedSequence extends TaggedElement
{
	public ContextTaggedSequence(boolean explicit, int tagNo, ASN1Encodable object)
	{
		super(explicit, tagNo, object);
	}

	void encode(Asn1Writer out) throws IOException
	{
		if (out instanceof DerOutputStream || out instanceof DerSequenceMarker)
		{
			// constructed context-specific tag, indefinite length
			out.writeTag(0xa0, tagNo);
			out.write(0x80);

			// Under an implicit tag the inner object's own header is not written; the context tag
			// stands in its place and only its elements follow.
			if (!explicit)
			{
				Enumeration en;

				if (this.value instanceof OctetString)
				{
					if (this.value instanceof BerOctetString)
					{
						en = ((BerOctetString)this.value).elements();
					}
					else
					{
						BerOctetString o = new BerOctetString(((OctetString)this.value).getEncoded());
						en = o.elements();
					}
				}
				else if (this.value instanceof SequenceBase)
				{
					en = ((SequenceBase)this.value).elements();
				}
				else if (this.value instanceof DerSetBase)
				{
					en = ((DerSetBase)this.value).elements();
				}
				else
				{
					throw new RuntimeException("not implemented: " + this.value.getClass().getName());
				}
				while (en.hasMoreElements())
				{
					out.writeObject(en.nextElement());
				}
			}
			else
			{
				out.writeObject(this.value);
			}

			out.write(0x00);
			out.write(0x00);
		}
		else
		{
			super.encode(out);
		}
	}
}
