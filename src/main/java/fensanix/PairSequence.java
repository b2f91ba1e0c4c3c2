package fensanix;

import java.util.Enumeration;

/**
 * Последовательность ровно из двух элементов: идентификатора алгоритма и
 * строкового значения.
 */

public final class PairSequence extends EncodableObject
{
  private AlgorithmId first;
  private ByteStringValue second;

  public PairSequence(final SequenceBase e) 
  {
    // Make sure its just the right size.
    if (e.size() != 2)
      throw new IllegalArgumentException("Bad sequence size: " + e.size());
    // The size is checked first, so exactly two nextElement calls follow: the algorithm id, then
    // the byte string.
    final Enumeration it = e.elements();
    this.first = AlgorithmId.getInstance(it.nextElement());
    this.second = ByteStringValue.getInstance(it.nextElement());
  }

  public final AlgorithmId getFirst()
  {
    return this.first;
  }

  public final Asn1Object toAsn1Object()
  {
    final ArrayBuilder v = new Asn1Vector();
    v.add(this.first);
    v.add(this.second);
    // Elements are written in the same order the constructor reads them.
    return new DerSequence(v);
  }
}
