package fensanix;

import java.io.IOException;

/**
 * Supplies the encoded server certificate.
 */
public interface CertificateSource
{
  /**
   * The certificate's encoded bytes; reading them may throw IOException.
   */
  public byte[] getEncoding() throws IOException;
}
