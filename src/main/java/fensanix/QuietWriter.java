package fensanix;

import java.io.IOException;
import java.io.Writer;

/** Quiet version of Writer
 */
public final class QuietWriter extends Writer
{
    /** Backing writer */
    private Writer w;

    /** Create an instance
     * @param w Backing writer */
    public QuietWriter(
        Writer w)
    {
        // Passing w to the Writer constructor makes it the lock object for this writer.
        super(w);
        this.w = w;
    }

    /** Close backing stream, ignore IOExceptions */
    public void close()
    {
        // Every method drops IOExceptions, so callers get no signal that output failed.
        try
        {
            w.close();
        }
        catch (IOException e)
        {
        }
    }
    
    /** Flush backing stream, ignore IOExceptions */
    public void flush()
    {
        try
        {
            w.flush();
        }
        catch (IOException e)
        {
        }
    }
    
    /** Write a character code, ignore IOExceptions
     * @param i Character code to write */
    public void write(
        int i)
    {
        try
        {
            w.write(i);
        }
        catch (IOException e)
        {
        }
    }


    /** Write part of a character buffer, ignore IOExceptions
     * @param cbuf Character buffer
     * @param off Offset into buffer
     * @param len Number of characters to make part of output */
    public void write(
        char[] cbuf,
        int    off,
        int    len)
    {
        try
        {
            w.write(cbuf, off, len);
        }
        catch (IOException e)
        {
        }
    }

    /** Write a string, ignore IOExceptions
     * @param str String to write */
    public void write(
        String str)
    {
        try
        {
            w.write(str, 0, str.length());
        }
        catch (IOException e)
        {
        }
    }

    /** Write character, ignore IOExceptions
     * @param c Character to write */
    public void writeChar(
        char c)
    {
        write(String.valueOf(c));
    }

    /** Write string, ignore any IOExceptions
     * @param str String to write */
    public void writeString(
        String str)
    {
        // A null string is written as the four characters null, as String.valueOf would give.
        if (str == null)
        {
            str = "null";
        }
        write(str);
    }

    /** Write '>' followed by EOL; the argument is not used
     * @param c Ignored */
    public void writeCharLine(
        char c)
    {
        writeChar('>');
        write('\n');
    }

    /** Write line, followed by EOL
     * @param str String to write */
    public void writeLine(
        String str)
    {
        writeString(str);
        // The line end is a bare newline on every platform, not the system separator.
        write('\n');
    }
        
}
