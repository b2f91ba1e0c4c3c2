/*
 * Logging facade that prints each message as one standard-output line: a fixed prefix, the level,
 * an optional bracketed session id, then the text. Every public entry point goes through the
 * private write method, and one shared instance serves all callers.
 */
package fensanix;

/**
 * Logging facade of the protocol; every channel writes a line to standard output.
 */
public final class HeaderSink
{
  private static final HeaderSink INSTANCE = new HeaderSink();

  private HeaderSink()
  {
  }

  public static HeaderSink getInstance()
  {
    return INSTANCE;
  }

  public final void error(String message, String sessionId)
  {
    write("ERROR", message, sessionId);
  }

  public final void info(String message, String sessionId)
  {
    write("INFO", message, sessionId);
  }

  public final void trace(String message, String sessionId)
  {
    write("TRACE", message, sessionId);
  }

  public final void elementMissing(String what, String sessionId)
  {
    write("ERROR", "Missing: " + what, sessionId);
  }

  public static void append(HeaderSink sink, HeaderField field, LogLevel level, String name, String value)
  {
    // No session id is passed, so this line never has the bracket part; the message reads as name,
    // colon, space, value.
    sink.write(level.toString(), name + ": " + value, null);
  }

  private void write(String level, String message, String sessionId)
  {
    StringBuffer sb = new StringBuffer("fensanix ").append(level);
    if (sessionId != null)
    {
      sb.append(" [").append(sessionId).append(']');
    }
    // For example error("bad", "s1") prints "fensanix ERROR [s1] bad"; with a null session id it
    // prints "fensanix ERROR bad".
    System.out.println(sb.append(' ').append(message).toString());
  }
}
