package fensanix;

/**
 * HOTP one-time passwords (RFC 4226) over HMAC-SHA1.
 */
public final class HotpGenerator
{
  private static final int[] DIGITS_POWER =
    { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

  // the digit sum of twice each digit, for the Luhn check digit
  private static final int[] DOUBLED = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

  private HotpGenerator()
  {
  }

  private static int calcChecksum(long num, int digits)
  {
    boolean doubleDigit = true;
    int total = 0;
    while (0 < digits--)
    {
      int digit = (int)(num % 10);
      num /= 10;
      if (doubleDigit)
      {
        digit = DOUBLED[digit];
      }
      total += digit;
      doubleDigit = !doubleDigit;
    }
    int result = total % 10;
    if (result > 0)
    {
      result = 10 - result;
    }
    return result;
  }

  /**
   * The counter is MACed as 8 bytes big-endian. The 4 bytes are taken at truncationOffset when it
   * lies within the hash (0 to 15), else at the low nibble of the last byte.
   */
  public static String generateOtp(byte[] secret, long movingFactor, int codeDigits,
                                   boolean addChecksum, int truncationOffset)
  {
    byte[] text = new byte[8];
    for (int i = text.length - 1; i >= 0; i--)
    {
      text[i] = (byte)movingFactor;
      movingFactor >>>= 8;
    }

    byte[] hash = new HmacSha1Mac().compute(secret, text);

    int offset = hash[hash.length - 1] & 0xf;
    if ((0 <= truncationOffset) && (truncationOffset < (hash.length - 4)))
    {
      offset = truncationOffset;
    }
    int binary = ((hash[offset] & 0x7f) << 24)
      | ((hash[offset + 1] & 0xff) << 16)
      | ((hash[offset + 2] & 0xff) << 8)
      | (hash[offset + 3] & 0xff);

    int otp = binary % DIGITS_POWER[codeDigits];
    int digits = codeDigits;
    if (addChecksum)
    {
      otp = (otp * 10) + calcChecksum(otp, codeDigits);
      digits++;
    }

    StringBuffer result = new StringBuffer(Integer.toString(otp));
    while (result.length() < digits)
    {
      result.insert(0, '0');
    }
    return result.toString();
  }
}
