package fensanix;

/**
 * Sends a message to the provisioning server and collects its response.
 */
public interface TokenProvider
{
  /**
   * Posts message to url and appends the response body to sb. Returns 0 on success, else an
   * error code of the transport.
   */
  public int fetchToken(String url, String message, StringBuffer sb);
}
