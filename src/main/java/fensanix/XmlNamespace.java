package fensanix;

/**
 * The namespace table shared by client and server: each pair holds the URI and its prefix.
 */
public final class XmlNamespace {
	/**
	 * Each constant pairs a namespace URI with its prefix; the URI has to match the documents
	 * character for character.
	 */
	public static final HashCodec FENSANIX = new HashCodec(
			"urn:ietf:params:xml:ns:keyprov:fensanix", "fensanix");

	public static final HashCodec PSKC = new HashCodec(
			"urn:ietf:params:xml:ns:keyprov:pskc", "pskc");

	// xenc: CipherData, CipherValue and EncryptionMethod
	public static final HashCodec XMLENC = new HashCodec(
			"http://www.w3.org/2001/04/xmlenc#", "xenc");
	// xenc11: KeyDerivationMethod
	public static final HashCodec XMLENC11 = new HashCodec(
			"http://www.w3.org/2009/xmlenc11#", "xenc11");

	public static final HashCodec PBKDF2 = new HashCodec(
			"http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#", "pkcs5");

	public static final HashCodec XSI = new HashCodec(
			"http://www.w3.org/2001/XMLSchema-instance", "xsi");

	private XmlNamespace() {
	}

}
