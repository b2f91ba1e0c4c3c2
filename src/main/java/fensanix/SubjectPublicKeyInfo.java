package fensanix;

import java.util.Enumeration;

/**
 * Последовательность ровно из двух элементов: идентификатора алгоритма и
 * строкового значения.
 */

public final class SubjectPublicKeyInfo extends EncodableObject
{
  private AlgorithmIdentifier first;
  private BitString second;

  public SubjectPublicKeyInfo(final SequenceBase e) 
  {
    // Make sure its just the right size.
    if (e.size() != 2)
      throw new IllegalArgumentException("Bad sequence size: " + e.size());
    // The size is checked first, so exactly two nextElement calls follow: the algorithm id, then
    // the byte string.
    final Enumeration it = e.elements();
    this.first = AlgorithmIdentifier.getInstance(it.nextElement());
    // The second element is read as a BitString, and anything else fails in getInstance.
    this.second = BitString.getInstance(it.nextElement());
  }

  /**
   * The second element has no getter and is reached only through toPrimitive.
   */
  public final AlgorithmIdentifier getFirst()
  {
    return this.first;
  }

  public final Asn1Object toPrimitive()
  {
    // Builds a new DER sequence on each call instead of returning the parsed one.
    final ArrayBuilder v = new ArrayBuilder();
    v.add(this.first);
    v.add(this.second);
    // Elements are written in the same order the constructor reads them.
    return new DerSequence(v);
  }
}
