/*
 * Receives output either as a long or as a byte array.
 */
package fensanix;

public abstract interface ValueSink
{
    public abstract void writeLong(long value);

    public abstract void writeBytes(byte[] data);
}
