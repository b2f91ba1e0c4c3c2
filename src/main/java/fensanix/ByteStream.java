package fensanix;

/**
 * Interface for writing bytes into an implementation and reading the
 * resulting bytes back out of it.
 */
public interface ByteStream {
    /**
     * Byte buffer contract: write bytes in, read them out, flush.
     */
    public String getDescription();
    public int size();
    public void writeByte(byte i);
    public void writeBytes(byte[] bytes, int offset,
        int length);
    public int readBytes(byte[] bytes, int offset);
    public void flushBuffer();
}
