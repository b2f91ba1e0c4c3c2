/*
 * Converts bytes to and from Base64 text: encode packs each group of three bytes into a 24-bit
 * number and emits four characters, padding a short last group with '='; decode gathers six bits
 * per character and writes a byte whenever eight are available.
 */
package fensanix;

import java.io.ByteArrayOutputStream;

/**
 * Base64 with the standard alphabet and '=' padding (RFC 4648).
 */
public final class Base64Codec
{
  private static final String ALPHABET =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  public static String encode(byte[] data)
  {
    StringBuffer sb = new StringBuffer(((data.length + 2) / 3) * 4);
    for (int i = 0; i < data.length; i += 3)
    {
      // For a last group of one byte, say 0x4D, n is 0x4D0000, which gives 'T' and 'Q' and then
      // two '='; a last group of two bytes gives one '='.
      int n = (data[i] & 0xff) << 16;
      if (i + 1 < data.length)
        n |= (data[i + 1] & 0xff) << 8;
      if (i + 2 < data.length)
        n |= data[i + 2] & 0xff;

      sb.append(ALPHABET.charAt((n >>> 18) & 0x3f));
      sb.append(ALPHABET.charAt((n >>> 12) & 0x3f));
      sb.append((i + 1 < data.length) ? ALPHABET.charAt((n >>> 6) & 0x3f) : '=');
      sb.append((i + 2 < data.length) ? ALPHABET.charAt(n & 0x3f) : '=');
    }
    return sb.toString();
  }

  /**
   * White space (as in wrapped XML text) is skipped; decoding stops at the first '='.
   */
  public static byte[] decode(String text)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream((text.length() * 3) / 4);
    int bits = 0;
    int count = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '=')
        break;
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
        continue;
      int v = ALPHABET.indexOf(c);
      if (v < 0)
        throw new IllegalArgumentException("invalid base64 character: " + c);
      // Bits below count carry into the next character; high bits shift out of the int and the
      // 0xff mask drops them, so only the low 14 bits matter.
      bits = (bits << 6) | v;
      count += 6;
      if (count >= 8)
      {
        count -= 8;
        out.write((bits >>> count) & 0xff);
      }
    }
    return out.toByteArray();
  }
}
