/*
 * Pairs a key-package format URN with the parser that reads it. PSKC_CONTAINER is the one instance
 * built here, and the private constructor stops instances being made elsewhere.
 */
package fensanix;

/**
 * Формат пакета ключей: URN и соответствующий ему разборщик.
 */
public final class TransportFactory
{
  private String urn;
  private Parser parser;

  /**
   * Created once when the class loads, with one PskcKeyContainer parser shared by every user of
   * this constant.
   */
  public static final TransportFactory PSKC_CONTAINER = new TransportFactory(
    "urn:ietf:params:xml:ns:keyprov:fensanix:pskc-key-container",
    new PskcKeyContainer(), 0);

  static
  {
    (new TransportFactory[1])[0] = PSKC_CONTAINER;
  }


  private TransportFactory(final String urn, final Parser parser, final int ordinal)
  {
    this.urn = urn;
    this.parser = parser;
  }

  public final String getUrn()
  {
    return this.urn;
  }

  public final Parser getParser()
  {
    return this.parser;
  }
}
