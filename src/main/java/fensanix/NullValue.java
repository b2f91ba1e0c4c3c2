/*
 * Any two NullValue instances match each other and share the constant hash code -1.
 */
package fensanix;

public abstract class NullValue extends AbstractValue {
    public NullValue() {
    }

    public int hashCode() {
        return -1;
    }

    final boolean matchesValue(Asn1Object obj) {
        return obj instanceof NullValue;
    }

    public String toString() {
        return "NULL";
    }
}
