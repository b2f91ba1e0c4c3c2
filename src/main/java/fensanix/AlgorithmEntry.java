/*
 * Holds an algorithm name and an enabled flag, true unless given, for subclasses to extend;
 * getName, getAlgorithm and toString all return that same name.
 */
package fensanix;

/**
 * A named algorithm entry of a negotiation chain; entries are equal when their names match,
 * ignoring case.
 */
public abstract class AlgorithmEntry
{
  private final String name;
  private final boolean enabled;

  public AlgorithmEntry(String name)
  {
    this(name, true);
  }

  public AlgorithmEntry(String name, boolean enabled)
  {
    this.name = name;
    this.enabled = enabled;
  }

  public String getName()
  {
    return name;
  }

  public String getAlgorithm()
  {
    return name;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public int hashCode()
  {
    // Lower-casing before hashing keeps hashCode consistent with the case-blind equals, so "SHA1"
    // and "sha1" land in the same bucket; a null name hashes to 0.
    return (name == null) ? 0 : name.toLowerCase().hashCode();
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof AlgorithmEntry))
      return false;
    AlgorithmEntry other = (AlgorithmEntry) obj;
    if (name == null)
      return other.name == null;
    return name.equalsIgnoreCase(other.name);
  }

  public String toString()
  {
    return name;
  }
}
