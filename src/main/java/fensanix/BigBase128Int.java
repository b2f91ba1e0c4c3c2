package fensanix;

/**
 * Non-negative integer of any size, for object identifier arcs that do not fit a long (CLDC has
 * no java.math). Immutable; kept as 16-bit limbs, least significant first, with no leading zero
 * limbs.
 */
final class BigBase128Int
{
  private final int[] mag;

  private BigBase128Int(int[] limbs)
  {
    int len = limbs.length;
    while (len > 0 && limbs[len - 1] == 0)
    {
      len--;
    }
    this.mag = new int[len];
    System.arraycopy(limbs, 0, mag, 0, len);
  }

  /**
   * Parses a string of decimal digits; anything else throws NumberFormatException.
   */
  BigBase128Int(String decimal)
  {
    if (decimal.length() == 0)
    {
      throw new NumberFormatException("empty number");
    }
    // Each digit adds less than 4 bits, so a quarter of the digit count bounds the limb count.
    int[] limbs = new int[decimal.length() / 4 + 1];
    int len = 0;

    for (int i = 0; i != decimal.length(); i++)
    {
      int digit = decimal.charAt(i) - '0';
      if (digit < 0 || digit > 9)
      {
        throw new NumberFormatException(decimal);
      }
      int carry = digit;
      for (int j = 0; j != len; j++)
      {
        int t = limbs[j] * 10 + carry;
        limbs[j] = t & 0xffff;
        carry = t >>> 16;
      }
      if (carry != 0)
      {
        limbs[len++] = carry;
      }
    }

    int[] trimmed = new int[len];
    System.arraycopy(limbs, 0, trimmed, 0, len);
    this.mag = trimmed;
  }

  /**
   * The value of a non-negative long.
   */
  static BigBase128Int fromLong(long value)
  {
    int[] limbs = new int[4];
    for (int i = 0; i != 4; i++)
    {
      limbs[i] = (int)(value >>> (16 * i)) & 0xffff;
    }
    return new BigBase128Int(limbs);
  }

  BigBase128Int shiftLeft(int n)
  {
    if (n == 0 || mag.length == 0)
    {
      return this;
    }
    int words = n / 16;
    int bits = n % 16;
    int[] r = new int[mag.length + words + 1];

    for (int i = 0; i != mag.length; i++)
    {
      int v = mag[i] << bits;
      r[i + words] |= v & 0xffff;
      r[i + words + 1] |= v >>> 16;
    }
    return new BigBase128Int(r);
  }

  BigBase128Int shiftRight(int n)
  {
    int words = n / 16;
    int bits = n % 16;
    if (words >= mag.length)
    {
      return new BigBase128Int(new int[0]);
    }
    int[] r = new int[mag.length - words];

    for (int i = 0; i != r.length; i++)
    {
      int high = (i + words + 1 < mag.length) ? mag[i + words + 1] : 0;
      r[i] = ((mag[i + words] >>> bits) | (high << (16 - bits))) & 0xffff;
    }
    return new BigBase128Int(r);
  }

  BigBase128Int add(BigBase128Int other)
  {
    int len = Math.max(mag.length, other.mag.length);
    int[] r = new int[len + 1];
    int carry = 0;

    for (int i = 0; i != len; i++)
    {
      int a = i < mag.length ? mag[i] : 0;
      int b = i < other.mag.length ? other.mag[i] : 0;
      int t = a + b + carry;
      r[i] = t & 0xffff;
      carry = t >>> 16;
    }
    r[len] = carry;
    return new BigBase128Int(r);
  }

  /**
   * Number of bits without the leading zeros; 0 for zero.
   */
  int bitLength()
  {
    if (mag.length == 0)
    {
      return 0;
    }
    int top = mag[mag.length - 1];
    int bits = 0;
    while (top != 0)
    {
      bits++;
      top >>>= 1;
    }
    return (mag.length - 1) * 16 + bits;
  }

  /**
   * The low 32 bits.
   */
  int intValue()
  {
    int low = mag.length > 0 ? mag[0] : 0;
    int high = mag.length > 1 ? mag[1] : 0;
    return low | (high << 16);
  }

  /**
   * Decimal digits, found four at a time by dividing by 10000.
   */
  public String toString()
  {
    if (mag.length == 0)
    {
      return "0";
    }
    int[] work = new int[mag.length];
    System.arraycopy(mag, 0, work, 0, mag.length);
    int len = work.length;
    // 16 bits take at most 5 decimal digits.
    char[] digits = new char[mag.length * 5 + 4];
    int pos = digits.length;

    while (len > 0)
    {
      int rem = 0;
      for (int i = len - 1; i >= 0; i--)
      {
        int cur = (rem << 16) | work[i];
        work[i] = cur / 10000;
        rem = cur % 10000;
      }
      while (len > 0 && work[len - 1] == 0)
      {
        len--;
      }
      for (int k = 0; k != 4; k++)
      {
        if (len == 0 && rem == 0)
        {
          break;
        }
        digits[--pos] = (char)('0' + rem % 10);
        rem /= 10;
      }
    }
    return new String(digits, pos, digits.length - pos);
  }
}
