package fensanix;

/**
 * An encoded buffer.
 */
public final class EncodedBuffer {
    // the name
    private String name = null;

    // the encoding
    private String encoding = "UTF-8";

    // fragmentation size
    private int chunkSize = 1000;

    // a byte backbuffer
    private byte[] data = null;

    // get chunk size
    public final int getChunkSize() {
        // The 1000 default applies only to the blank constructor.
        return chunkSize;
    }

    // the data to get
    public final byte[] getData() {
        return data;
    }

    // get the name
    public final String getName() {
        return name;
    }

    // get the encoding
    public final String getEncoding() {
        return encoding;
    }

    // create from elements
    public EncodedBuffer(String name, String encoding, byte[] data, int chunkSize) {
        this.name       = name;
        this.encoding   = encoding;
        this.data       = data;
        // The array is stored as given, so later changes to it show through getData.
        this.chunkSize  = chunkSize;
    }

    // create a blank instance
    public EncodedBuffer() {
    }
}
