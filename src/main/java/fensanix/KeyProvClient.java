package fensanix;

/**
 * Client facade for a FENSANIX client.
 * 
 */
public final class KeyProvClient
{
	private XmlMacProcessor protocol;
	private DataStore dataStore;

	/**
	 * The security profile given to the processor holds the same store that getRecord reads.
	 */
	public KeyProvClient()
	{
		SecurityProfile securityProfile = new SecurityProfile();
		this.dataStore = new DataStore();
		securityProfile.setDataStore(this.dataStore);

		this.protocol = new XmlMacProcessor(securityProfile);
	}

	/**
	 * Returns null instead of throwing when the protocol raises CryptoException.
	 */
	public String requestKey(String deviceSerialNum, UserCredentials xml)
	{

		String message = null;

		try
		{
			DeviceLicenseElement deviceLicense = new DeviceLicenseElement(
					"DeviceId", XmlNamespace.FENSANIX);
			deviceLicense.getSerialNo().setValue(deviceSerialNum);

			message = this.protocol.toXml(xml, deviceLicense);
		} catch (CryptoException e)
		{
			// failure yields null
		}

		return message;
	}

	/**
	 * Gets the record from the xml
	 * 
	 * @param keyXML
	 * 
	 * @return FensanixMessage.toXml()
	 * 
	 * @throws CryptoException
	 */
	public String fetchKeyValue(String keyXML) throws CryptoException
	{
		// Null when parsing yields no record; otherwise the record's type.
		String value = null;

		FensanixMessage keyRecord = this.protocol.parse(keyXML);

		if (keyRecord != null)
		{
			value = keyRecord.toXml();
		}

		return value;
	}

	/**
	 * Gets the record from the xml
	 * 
	 * @param keyXML
	 * 
	 * @return FensanixMessage
	 * 
	 * @throws CryptoException
	 */
	public FensanixMessage lookupKeyRecord(String keyXML) throws CryptoException
	{
		FensanixMessage keyRecord = this.protocol.parseWithoutVerify(keyXML);

		return keyRecord;
	}

	/**
	 * Get the value of the key from the fensanixKeyRecord
	 * 
	 * @param fensanixKeyRecord
	 * 
	 * @return key value (fensanixKeyRecord.toXml())
	 * 
	 * @throws CryptoException
	 */
	public String fetchKeyValueFrom(FensanixMessage fensanixKeyRecord)
			throws CryptoException
	{

		String key = null;

		// A null record, or a validation that returns null, gives null; a CryptoException from
		// validate still propagates.
		if (fensanixKeyRecord != null)
		{
			FensanixMessage keyRecord = null;

			keyRecord = this.protocol.validate(fensanixKeyRecord);

			if (keyRecord != null)
			{
				key = keyRecord.toXml();
			}
		}

		return key;
	}

	public TypedExtension getRecord(String id)
	{
		return this.dataStore.get(id);
	}

}
