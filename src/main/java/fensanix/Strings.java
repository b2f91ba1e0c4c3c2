/*
 * True for null or zero-length text; spaces alone count as text.
 */
package fensanix;

/**
 * String helpers.
 */
public final class Strings
{
  public static boolean isNullOrEmpty(String s)
  {
    return (s == null) || (s.length() == 0);
  }
}
