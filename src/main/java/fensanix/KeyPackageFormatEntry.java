/*
 * AlgorithmEntry whose algorithm type is fixed to TransportFactory.PSKC_CONTAINER at construction.
 * hashCode and equals extend the superclass versions with that field, and equals compares it by
 * reference.
 */
package fensanix;

public final class KeyPackageFormatEntry extends AlgorithmEntry
{
	private final TransportFactory algorithmType;

	public int hashCode()
	{
		int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((algorithmType == null) ? 0 : algorithmType.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Ensures obj is exactly this class before the cast that follows.
		if (getClass() != obj.getClass())
			return false;
		KeyPackageFormatEntry other = (KeyPackageFormatEntry) obj;
		if (algorithmType != other.algorithmType)
			return false;
		return true;
	}

	public KeyPackageFormatEntry(String name,
			boolean isOptionalHeader)
	{
		super(name, isOptionalHeader);
		algorithmType = TransportFactory.PSKC_CONTAINER;
	}

	public TransportFactory getAlgorithmType()
	{
		return algorithmType;
	}

}
