package fensanix;

// Симметричное преобразование массива байтов в обе стороны.
public abstract class CipherMode
{

  /**
   * Both methods take source and destination offsets and a byte count len.
   */
  public abstract byte[] encrypt(byte[] src, int off, byte[] dst, int off2, int len);
  public abstract byte[] decrypt(byte[] src, int off, byte[] dst, int off2, int len);
}
