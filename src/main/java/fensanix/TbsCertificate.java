/*
 * Wraps an ASN.1 sequence laid out like a certificate body, checks its fields by position, and
 * returns the original sequence as its primitive form. A leading tagged element shifts every later
 * position by one through index. Fields are parsed through their getInstance factories only to
 * validate them; the one value kept is the public key info at index+6.
 */
package fensanix;

/**
 * ASN.1 structure with a payload and optional tagged fields.
 */
public final class TbsCertificate extends EncodableObject implements Certificate, PkcsIdentifiers
{
	SubjectPublicKeyInfo payload;
	private SequenceBase structure;

	public TbsCertificate(SequenceBase		seq)
	{
		this.structure = seq;

		int			index;

		// index is 0 when a tagged first element is present and -1 otherwise, so index+1 always
		// names the first plain integer: element 1 with a tag, element 0 without.
		if (seq.getObjectAt(0) instanceof TaggedElement)
		{
			index = 0;
			Asn1Integer.getInstance(seq.getObjectAt(0));
		}
		else
		{
			index = -1;
			new Asn1Integer(0);
		}

		Asn1Integer.getInstance(seq.getObjectAt(index + 1));

		AlgorithmIdentifier.getInstance(seq.getObjectAt(index + 2));

		X509Name.getInstance(seq.getObjectAt(index + 3));

		// The element at index+4 must be a sequence whose first two items parse as times.
		X509Time.getInstance(((SequenceBase)seq.getObjectAt(index + 4)).getObjectAt(0));
		X509Time.getInstance(((SequenceBase)seq.getObjectAt(index + 4)).getObjectAt(1));

		X509Name.getInstance(seq.getObjectAt(index + 5));

		ASN1Encodable o = seq.getObjectAt(index + 6);

		if (o instanceof SubjectPublicKeyInfo)
		{
			payload = (SubjectPublicKeyInfo)o;
		}
		else if (o instanceof SequenceBase)
		{
			payload = new SubjectPublicKeyInfo((SequenceBase)o);
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory: " + o.getClass().getName());
		}

		// optional tagged fields after the payload
		for (int extras = seq.size() - (index + 6) - 1; extras > 0; extras--)
		{
			// Trailing elements are walked from the last one back toward the payload, and each
			// must be a TaggedElement. For example, size 9 with a tag gives index 0 and extras 2,
			// so elements 8 and 7 are read. Tags other than 1, 2 and 3 are skipped.
			TaggedElement extra = (TaggedElement)seq.getObjectAt(index + 6 + extras);

			switch (extra.getTagNo())
			{
			case 1:
				BitString.getInstance(extra);
				break;
			case 2:
				BitString.getInstance(extra);
				break;
			case 3:
				TaggedCollection.getInstance(extra);
				break;
			default:
				break;
			}
		}
	}

	public Asn1Object toPrimitive() 
	{
		return this.structure;
	}
}
