package fensanix;

/**
 * Исключение протокола с текстовым сообщением.
 */
public final class KeyDataException extends Exception
{
  /**
   * A checked exception that carries only a message, with no cause.
   */
  public KeyDataException(final String message)
  {
    // The message is passed to Exception with no cause.
    super(message);
  }
}
