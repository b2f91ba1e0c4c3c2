/*
 * Fixed set of two named encoding kinds, ALPHANUMERIC and DECIMAL, with DEFAULT pointing at the
 * DECIMAL instance.
 */
package fensanix;

/**
 * Encoding: 1. ALPHANUMERIC 2. DECIMAL
 * 
 */
public final class EncodingType
{
	public static EncodingType ALPHANUMERIC = new EncodingType("ALPHANUMERIC");
	public static EncodingType DECIMAL = new EncodingType("DECIMAL");
	public static EncodingType DEFAULT = DECIMAL;

	private static EncodingType[] VALUES = new EncodingType[] {
			ALPHANUMERIC, DECIMAL };

	private String name;

	private EncodingType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Searches VALUES for an exact, case-sensitive name match; any other name, including null,
	 * returns null.
	 */
	public static EncodingType forName(String name)
	{
		for (int i = 0; i < VALUES.length; i++)
		{
			if (VALUES[i].name.equals(name))
			{
				return VALUES[i];
			}
		}
		return null;
	}
}
