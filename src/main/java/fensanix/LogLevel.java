/*
 * Named log levels whose toString gives the label. Only WARNING and INFO are reachable, because
 * the ERROR and FATAL instances are not stored.
 */
package fensanix;

public final class LogLevel
{
    public static final LogLevel WARNING;
    public static final LogLevel INFO;
    private String label;

    static
    {
        new LogLevel(0, "ERROR");
        WARNING = new LogLevel(1, "WARNING");
        INFO = new LogLevel(2, "INFO");
        new LogLevel(3, "FATAL");
    }

    private LogLevel(int v, String l)
    {
        this.label = l;
    }

    public final String toString()
    {
        return this.label;
    }
}
