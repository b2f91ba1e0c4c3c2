package fensanix;

/**
 * HOTP one-time passwords (RFC 4226) over HMAC-SHA1.
 */
public final class HotpGenerator
{
  private HotpGenerator()
  {
  }

  /**
   * The MAC of the counter (8 bytes, big-endian) is cut to 31 bits at the offset that the low
   * nibble of its last byte gives, or at truncationOffset when that lies from 0 to 15, and shown
   * as its last digits decimal digits, followed by a Luhn check digit when addChecksum is set.
   */
  public static String generateOtp(byte[] seed, long counter, int digits, boolean addChecksum,
                                   int truncationOffset)
  {
    byte[] message = new byte[8];
    // The counter is written big-endian. For example, counter 1 gives seven zero bytes followed by
    // 01.
    for (int i = message.length - 1; i >= 0; i--)
    {
      message[i] = (byte)counter;
      counter >>>= 8;
    }

    byte[] mac = new HmacSha1Mac().compute(seed, message);

    int at = mac[mac.length - 1] & 0x0f;
    // With a 20-byte SHA-1 MAC the accepted range is 0 to 15; any other value falls back to the
    // dynamic offset.
    if ((truncationOffset >= 0) && (truncationOffset <= mac.length - 5))
    {
      at = truncationOffset;
    }
    long value = 0;
    for (int i = at; i < at + 4; i++)
    {
      value = (value << 8) | (mac[i] & 0xff);
    }
    // Clearing the sign bit keeps 31 bits.
    value &= 0x7fffffffL;

    long modulus = 1;
    for (int i = 0; i < digits; i++)
    {
      modulus *= 10;
    }
    // With 6 digits the modulus is 10^6, and a value of 123 becomes "000123".
    StringBuffer code = new StringBuffer(Long.toString(value % modulus));
    while (code.length() < digits)
    {
      code.insert(0, '0');
    }

    if (addChecksum)
    {
      // Luhn: from the right, every second digit counts twice (its digit sum)
      int sum = 0;
      for (int i = code.length() - 1, twice = 1; i >= 0; i--, twice ^= 1)
      {
        // The rightmost code digit is doubled first. For example, "12" gives 4+1=5, so check digit
        // 5 is appended.
        int d = (code.charAt(i) - '0') << twice;
        sum += (d / 10) + (d % 10);
      }
      code.append((char)('0' + ((10 - (sum % 10)) % 10)));
    }
    return code.toString();
  }
}
