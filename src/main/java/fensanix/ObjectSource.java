package fensanix;

import java.io.IOException;

/* Источник, который по запросу читает структуры из парсера и собирает из них
 * BerSet.
 */
public final class ObjectSource implements Encodable
{
  private ArrayUtil source;

  ObjectSource(final ArrayUtil source)
  {
    super();
    this.source = source;
  }

  public final Asn1Object toPrimitive()
  {
    try
    {
      // Reads from the parser on every call; an IOException is rethrown unchecked as
      // Asn1ParsingException.
      return new BerSet(this.source.readVector(), false);
    }
    catch (IOException ioe)
    {
      throw new Asn1ParsingException(ioe.getMessage(), ioe);
    }
  }
}
