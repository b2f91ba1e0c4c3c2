package fensanix;

/**
 * Receives the progress of a long computation, in percent.
 */
public interface ProgressListener
{
  /**
   * The value is passed on as the caller gives it; this interface enforces no range.
   */
  public void setProgress(int percent);
}
