package fensanix;

// HeaderBuilder is a facade for HeaderSink that passes a name/value pair to
// the sink.
public class HeaderBuilder
{
  private HeaderSink sink;


  public HeaderBuilder(final HeaderSink sink)
  {
    this.sink = sink;
  }
  
  public final void addHeader(final String name, final String value)
  {
    // Always sent with HeaderField.DEFAULT and LogLevel.INFO.
    HeaderSink.append(this.sink, HeaderField.DEFAULT,
      LogLevel.INFO, name, value);
  }

  public HeaderBuilder()
  {
  }

  // производит преобразование латинских заглавных букв данной строки в строчные.
  public static String toLowerCase(final String s)
  {
    // Only ASCII A to Z are changed, independent of locale, and accented or other letters stay as
    // they are. Returns the same instance when nothing changed.
    final char[] c = s.toCharArray();
    boolean conversionTookPlace = false;

    for (int i = 0; i != c.length; ++i)
    {
      final char ch = c[i];
      if ('A' <= ch && 'Z' >= ch)
      {
        conversionTookPlace = true;
        c[i] = (char)(ch - 'A' + 'a');
      }
    }

    if (conversionTookPlace)
      return new String(c);
    return s;
  }
}
