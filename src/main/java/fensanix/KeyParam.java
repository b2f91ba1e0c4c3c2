/*
 * Holds a private copy of a byte array. getData returns that copy itself, so callers share it.
 */
package fensanix;

public final class KeyParam
        implements ByteHolder
{
    private byte[] data;

    public KeyParam(byte[] data)
    {
        this(data, 0, data.length);
    }

    private KeyParam(byte[] data, int off, int len)
    {
        this.data = new byte[len];
        System.arraycopy(data, 0, this.data, 0, len);
    }

    public final byte[] getData()
    {
        return this.data;
    }
}
