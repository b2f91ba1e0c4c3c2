package fensanix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Источник, который отдаёт данные парсера потоком, а по запросу читает поток
 * целиком и оборачивает байты в BerOctetString.
 */

public final class StreamSource implements StreamEncodable
{
  private ArrayUtil source;


  StreamSource(final ArrayUtil source)
  {
    super();
    this.source = source;
  }

  public final InputStream openStream()
  {
    // Returns a new stream over the parser on each call.
    return new SequenceInputStream(this.source);
  }

  public final Asn1Object toPrimitive()
  {
    try
    {
      // Reads the whole stream into memory; an IOException is rethrown as Asn1ParsingException
      // with its cause kept.
      return new BerOctetString(StreamUtil.readAll(this.openStream()));
    }
    catch (IOException ioe)
    {
      throw new Asn1ParsingException("IOException converting stream to byte array: " + ioe.getMessage(), ioe);
    }
  }
}
