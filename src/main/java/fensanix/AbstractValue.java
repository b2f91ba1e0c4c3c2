package fensanix;

/**
 * Base class for value objects that compare equal through their primitive
 * form.
 */
public abstract class AbstractValue extends Asn1Object {
	public abstract int hashCode();

	abstract boolean matchesValue(Asn1Object o);

	/**
	 * Anything convertible is compared by its ASN record through matchesValue; everything else is
	 * unequal.
	 */
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof AsnConvertible) {
			AsnConvertible other = (AsnConvertible) o;

			return this.matchesValue(other.asRecord());
		}
		return false;
	}
}
