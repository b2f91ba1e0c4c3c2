package fensanix;

/**
 * Исключение протокола с текстовым сообщением.
 */
public final class ProtocolException2 extends Exception
{
  /**
   * A checked exception that carries only a message, with no cause.
   */
  public ProtocolException2(final String message)
  {
    super(message);
  }
}
