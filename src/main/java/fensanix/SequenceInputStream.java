package fensanix;

import java.io.IOException;
import java.io.InputStream;

/** Input stream from concatenated sources
 */
final class SequenceInputStream extends InputStream
{
    /** Sequence of stream sources */
    private final ArrayUtil source;
    
    /** Flag for first call */
    private boolean first = true;
    
    /** Current stream */
    private InputStream current;

    /** Create an instance
     * @param source Source sequence */
    SequenceInputStream(ArrayUtil source)
    {
        this.source = source;
    }

    /** Read bytes
     * @param buffer Buffer to fill
     * @param off Offset into buffer
     * @param len Maximum amount to read
     * @return Number of bytes read, or -1 if end of file
     * @exception IOException in case of I/O related problems
     */
    @Override
    public int read(byte[] buffer, int off, int len) throws IOException
    {
        // The first source is opened on the first read. Once every source is drained, current
        // stays null and later reads return -1.
        if (current == null)
        {
            if (!first)
            {
                return -1;
            }
            Source next = (Source)source.next();
            if (next == null)
            {
                return -1;
            }
            first = false;
            current = next.getInputStream();
        }
        int pos = 0;
        while (true)
        {
            // Keeps reading until len bytes are gathered, crossing source boundaries; a short read
            // from one source does not end the call.
            int result = current.read(buffer, off + pos, len - pos);
            // One source has ended, so move to the next. Only when all are exhausted is a partial
            // count returned, or -1 if nothing was read.
            if (result < 0)
            {
                Source next = (Source)source.next();
                if (next == null)
                {
                    current = null;
                    if (pos < 1)
                    {
                        return -1;
                    }
                    return pos;
                }
                current = next.getInputStream();
            }
            else
            {
                pos += result;
                if (pos == len)
                {
                    return pos;
                }
            }
        }
    }

    /** Read next byte
     * @return Value as integer, or -1 if end of file
     * @exception IOException in case of I/O related problems
     */
    @Override
    public int read() throws IOException
    {
        if (current == null)
        {
            if (!first)
            {
                return -1;
            }
            Source next = (Source)source.next();
            if (next == null)
            {
                return -1;
            }
            first = false;
            current = next.getInputStream();
        }
        while (true)
        {
            // Exhausted sources are skipped, so an empty source in the middle does not produce -1.
            int result = current.read();
            if (result < 0)
            {
                Source next = (Source)source.next();
                if (next == null)
                {
                    current = null;
                    return -1;
                }
                else
                {
                    current = next.getInputStream();
                }
            }
            else
            {
                return result;
            }
        }
    }
}
