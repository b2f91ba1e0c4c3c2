package fensanix;

import java.io.IOException;

/**
 * Reads the rest of an ASN.1 stream.
 */
public abstract class DataUtil
{
  /**
   * Collects every element left in the stream into one builder.
   */
  public abstract ArrayBuilder readAll() throws IOException;
}
