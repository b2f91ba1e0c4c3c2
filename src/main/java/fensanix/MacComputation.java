/*
 * Named MAC computation kinds, each carrying only a description string returned by getDescription;
 * MAC1 is exposed as a constant.
 */
package fensanix;

/**
 * MAC value computation types: 1. MAC 1 computation 2. MAC 2 computation
 * 
 */
final class MacComputation
{
	protected static final MacComputation MAC1 = new MacComputation(
			"MAC 1 computation");

	private String description;

	static
	{
		new MacComputation("MAC 2 computation");
	}

	private MacComputation(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
