/*
 * ApplicationSpecific value built from a tag number and an ArrayBuilder of elements, both passed
 * straight to the superclass.
 */
package fensanix;

/**
 * Tagged sequence
 * 
 */
public final class TaggedSequence extends ApplicationSpecific
{
	public TaggedSequence(int tagNo, ArrayBuilder value)
	{
		super(tagNo, value);
	}
}
