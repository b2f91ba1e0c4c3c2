package fensanix;

import java.io.IOException;
import java.io.InputStream;

/** Stream content
 */
public final class ContentStream implements Source 
{
    /** Stream containing the data */
    private ContentReader stream;

    /** Create an instance
     * @param stream Stream containing content */
    ContentStream(ContentReader stream)
    {
        this.stream = stream;
    }

    /**
     * General access to the content.
     *
     * @return the content objects as a stream.
     */
    public InputStream getInputStream()
    {
        // Returns the reader itself, so reading from it consumes the content that getContent would
        // read.
        return stream;
    }

    /** Convert to internal content
     * @return Internal content
     */
    public Asn1Object getContent()
    {
        try
        {
            return new NumericString(stream.readContent());
        }
        catch (IOException e)
        {
            // The IOException becomes an unchecked exception and is kept as its cause.
            throw new Asn1ParsingException("IOException converting stream to byte array: " + e.getMessage(), e);
        }
    }
}
