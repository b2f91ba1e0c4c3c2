/*
 * Fixed set of MAC algorithm constants, each pairing an XML signature URI with a JCE algorithm
 * name. fromUri maps a URI to its constant by case-insensitive match and falls back to UNKNOWN.
 */
package fensanix;

public final class MacAlgorithm
{
  public static final MacAlgorithm HMAC_SHA1 = new MacAlgorithm(
                                                 "http://www.w3.org/2000/09/xmldsig#hmac-sha1",
                                                 "HmacSHA1",
                                                 0);

  private static MacAlgorithm UNKNOWN = new MacAlgorithm("unknown",
                                                         "Unknown",
                                                         1);

  /**
   * VALUES must be declared after both constants, since static fields initialize in order and an
   * earlier placement would fill the array with nulls.
   */
  private static MacAlgorithm[] VALUES = {HMAC_SHA1,
                                          UNKNOWN};

  private String uri;
  private String jceName;

  public final String getUri()
  {
    return uri;
  }



  private MacAlgorithm(String uri,
                       String jceName,
                       int ordinal)
  {
    this.uri = uri;
    this.jceName = jceName;
  }

  public final String getJceName()
  {
    return jceName;
  }


  public static MacAlgorithm fromUri(String uri)
  {
    for (int i=0; i<VALUES.length; i++)
    {
      // uri must not be null, since its toLowerCase call would throw.
      if (VALUES[i].uri.toLowerCase().equals(uri.toLowerCase()))
      {
        return VALUES[i];
      }
    }

    return UNKNOWN;
  }
}
