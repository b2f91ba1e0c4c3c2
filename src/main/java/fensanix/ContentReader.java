package fensanix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream over the content octets of one definite-length value.
 */
abstract class ContentReader extends InputStream
{
  /**
   * Returns the content octets of the value as one array.
   */
  abstract byte[] readContent() throws IOException;
}
