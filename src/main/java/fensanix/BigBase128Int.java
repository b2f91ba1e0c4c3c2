package fensanix;

import java.math.BigInteger;

/**
 * Non-negative integer of any size, for object identifier arcs that do not fit a long.
 * Immutable; kept in a java.math.BigInteger.
 */
final class BigBase128Int
{
  private final BigInteger value;

  private BigBase128Int(BigInteger value)
  {
    this.value = value;
  }

  /**
   * Parses a string of decimal digits; anything else throws NumberFormatException.
   */
  BigBase128Int(String decimal)
  {
    this(new BigInteger(decimal));
  }

  /**
   * The value of a non-negative long.
   */
  static BigBase128Int fromLong(long value)
  {
    return new BigBase128Int(BigInteger.valueOf(value));
  }

  BigBase128Int shiftLeft(int n)
  {
    // Returns a new value and leaves this one unchanged, like shiftRight and add.
    return new BigBase128Int(value.shiftLeft(n));
  }

  BigBase128Int shiftRight(int n)
  {
    return new BigBase128Int(value.shiftRight(n));
  }

  BigBase128Int add(BigBase128Int other)
  {
    return new BigBase128Int(value.add(other.value));
  }

  /**
   * Number of bits without the leading zeros; 0 for zero.
   */
  int bitLength()
  {
    return value.bitLength();
  }

  /**
   * The low 32 bits.
   */
  int intValue()
  {
    // Higher bits are dropped, so 4294967301 (2^32 + 5) gives 5.
    return value.intValue();
  }

  public String toString()
  {
    return value.toString();
  }
}
