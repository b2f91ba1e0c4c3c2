package fensanix;

/**
 * Набор параметров текущего состояния протокола.
 */
public final class ProtocolState
{
  /**
   * Defaults are zero for status, sequence and timestamp, empty for name, and null for payload and
   * label.
   */
  private int status = 0;
  private String name = "";
  private int sequence = 0;
  private byte[] payload = null;
  private String label = null;
  private long timestamp = 0;
  
  public ProtocolState()
  {
  }
  
  public final int getStatus()
  {
    return this.status;
  }
  
  public final void setStatus(final int status)
  {
    this.status = status;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void setName(final String name)
  {
    this.name = name;
  }
  
  public final byte[] getPayload()
  {
    return this.payload;
  }
  
  public final void setPayload(final byte[] payload)
  {
    // The array is kept by reference, so later changes by the caller show through here.
    this.payload = payload;
  }
  
  public final int getSequence()
  {
    return this.sequence;
  }
  
  public final void setSequence(final int sequence)
  {
    this.sequence = sequence;
  }

  public final void setLabel(final String label)
  {
    this.label = label;
  }
  
  public final String getLabel()
  {
    return this.label;
  }

  public final long getTimestamp()
  {
    return this.timestamp;
  }
  
  public final void setTimestamp(final long timestamp)
  {
    this.timestamp = timestamp;
  }
}
