/*
 * Reads indefinite-length content by holding a two-byte lookahead in b1 and b2 ahead of what the
 * caller has been given. While indefinite is on and the lookahead is the 0x00 0x00 end-of-contents
 * pair, the stream reports end and calls finish(true). Each read refills the lookahead from the
 * underlying stream. If the input runs out before the end marker, an EOFException is thrown.
 */
package fensanix;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Indefinite length input stream */
final class IndefiniteLengthInputStream extends GuardedInputStream
{
    private int					b1;
    private int					b2;
    private boolean				eof;
    private boolean				indefinite;
    
    IndefiniteLengthInputStream(InputStream in) throws IOException
    {
        super(in);
        eof = false;
        indefinite = true;
        // The constructor needs two bytes up front; if fewer are available it throws EOFException.
        // If those two bytes are 00 00, the content is empty at once.
        b1 = in.read();
        b2 = in.read();
        if (b2 < 0)
        {
            throw new EOFException();
        }
        checkEnd();
    }

    /**
     * Turning indefinite off stops end-marker detection; turning it back on rechecks the bytes
     * already in the lookahead.
     */
    void setIndefinite(boolean value)
    {
        indefinite = value;
        checkEnd();
    }

    private boolean checkEnd()
    {
        if (!eof && indefinite && b1 == 0x00 && b2 == 0x00)
        {
            eof = true;
            finish(true);
        }
        return eof;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        // While end markers are being watched, or when fewer than three bytes are asked for, the
        // read goes through the superclass path.
        if (indefinite || length < 3)
        {
            return super.read(buffer, offset, length);
        }
        if (eof)
        {
            return -1;
        }
        // New bytes are read at offset+2, and the two held bytes are put in front of them. For
        // example, length 10 reads up to 8 new bytes and returns that count plus 2.
        int tmp = in.read(buffer, offset + 2, length - 2);
        if (tmp < 0)
        {
            throw new EOFException();
        }
        buffer[offset] = (byte)b1;
        buffer[offset + 1] = (byte)b2;
        b1 = in.read();
        b2 = in.read();
        if (b2 < 0)
        {
            throw new EOFException();
        }
        return tmp + 2;
    }

    @Override
    public int read() throws IOException
    {
        // Shifts the window: the caller gets b1, b2 moves down and the new byte becomes b2, so the
        // output runs two bytes behind the input.
        if (checkEnd())
        {
            return -1;
        }
        int tmp = in.read();
        if (tmp < 0)
        {
            throw new EOFException();
        }
        int ret = b1;
        b1 = b2;
        b2 = tmp;
        return ret;
    }
}
