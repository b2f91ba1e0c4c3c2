/*
 * Byte order helper; 0x01020304 is written as 01 02 03 04 from off onward.
 */
package fensanix;

/**
 * Byte order helpers.
 */
public final class Pack
{
  public static void writeBigEndianInt(int n, byte[] out, int off)
  {
    out[off]     = (byte)(n >>> 24);
    out[off + 1] = (byte)(n >>> 16);
    out[off + 2] = (byte)(n >>> 8);
    out[off + 3] = (byte)n;
  }
}
