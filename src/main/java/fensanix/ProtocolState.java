/*
 * Mutable holder for the protocol's current values: a password type, a name, a sequence number, a
 * seed, a password and a counter. Each has a plain getter and setter with no checks. The seed
 * array is stored and returned as the same reference, so a change made through either side shows
 * in the other.
 */
package fensanix;

/**
 * Набор параметров текущего состояния протокола.
 */
public final class ProtocolState
{
  /**
   * Defaults are zero for the password type, sequence and counter, empty for name, and null for
   * seed and password.
   */
  private int passwordType = 0;
  private String name = "";
  private int sequence = 0;
  private byte[] seed = null;
  private String password = null;
  /**
   * The counter is a long while sequence is an int, so the counter can pass 2147483647 without
   * wrapping.
   */
  private long counter = 0;
  
  public ProtocolState()
  {
  }
  
  public final int getPasswordType()
  {
    return this.passwordType;
  }
  
  public final void setPasswordType(final int passwordType)
  {
    this.passwordType = passwordType;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void setName(final String name)
  {
    this.name = name;
  }
  
  public final byte[] getSeed()
  {
    return this.seed;
  }
  
  public final void setSeed(final byte[] seed)
  {
    this.seed = seed;
  }
  
  public final int getSequence()
  {
    return this.sequence;
  }
  
  public final void setSequence(final int sequence)
  {
    this.sequence = sequence;
  }

  public final void setPassword(final String password)
  {
    this.password = password;
  }
  
  public final String getPassword()
  {
    return this.password;
  }

  public final long getCounter()
  {
    return this.counter;
  }
  
  public final void setCounter(final long counter)
  {
    this.counter = counter;
  }
}
