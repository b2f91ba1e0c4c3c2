package fensanix;

import java.io.IOException;

// Источник, который по запросу читает структуры из парсера и собирает из них
// BerSequence.
public final class ParsedSource implements Encodable
{
  private ArrayUtil source;
  
  ParsedSource(final ArrayUtil source)
  {
    super();
    this.source = source;
  }

  public final Asn1Object toPrimitive()
  {
    try
    {
      // Reads from the parser on every call; an IOException becomes an IllegalStateException with
      // its message.
      return new BerSequence(this.source.readVector());
    }
    catch (IOException ioe)
    {
      throw new IllegalStateException(ioe.getMessage());
    }
  }
}
