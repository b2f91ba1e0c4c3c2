package fensanix;

import java.io.InputStream;

/**
 * Octet string content that can be read as a stream.
 */
public interface Source
{
  /**
   * Returns a stream over the octet string's content.
   */
  InputStream getInputStream();
}
