/*
 * Pass modes as fixed instances with a display label and a pass value; the private constructor
 * limits instances to those the static block creates.
 */
package fensanix;

public final class PassMode
{
	public static final PassMode FOUR_PASS;

	static
	{
		new PassMode ("Two pass",0);
		FOUR_PASS = new PassMode ("Four pass",1);
	}

	private PassMode (String label, int passes)
	{
		this.label = label;
		this.passes = passes;
	}

	private String label;
	private int passes;

	public final String toString()
		{ return (label); }
	public final int getPasses ()
		{ return (passes); }
}
