package fensanix;

// CipherChain --- упорядоченный список алгоритмов.
public final class CipherChain
{
  private final java.util.Vector items = new java.util.Vector();

  public final void addItem(final AlgorithmEntry p)
  {
    this.items.addElement(p);
  }

  public final AlgorithmEntry first()
  {
    if (this.items.isEmpty())
      return null;
    return (AlgorithmEntry) this.items.elementAt(0);
  }

  public final void clear()
  {
    this.items.removeAllElements();
  }

  // Возвращает первый алгоритм из числа поддерживаемых обоими списками.
  public final AlgorithmEntry firstCommon(final CipherChain pol)
  {
    // Order follows this list, not pol; returns null when the two lists share no algorithm.
    final AlgorithmEntry intersection = this.intersect(pol).first();
    return intersection;
  }

  public final String[] names()
  {
    final String[] n = new String[this.items.size()];
    for (int i = 0; i < this.items.size(); i++)
      n[i] = ((AlgorithmEntry) this.items.elementAt(i)).getName();
    return n;
  }

  public final boolean isEmpty()
  {
    return this.items.isEmpty();
  }

  // берём только те, что есть и в первом и во втором списке...
  public final CipherChain intersect(final CipherChain pol)
  {
    // The result keeps this list's order. A match where neither instance is enabled is dropped,
    // and a duplicate in this list adds one entry per occurrence.
    final CipherChain res = new CipherChain();
    for (int i = 0; i < this.items.size(); i++)
    {
      final AlgorithmEntry p1 = (AlgorithmEntry) this.items.elementAt(i);
      for (int j = 0; j < pol.items.size(); j++)
      {
        final AlgorithmEntry p2 = (AlgorithmEntry) pol.items.elementAt(j);
        if (p1.equals(p2))
        {
          // Включаем в результат тот из двух экземпляров, что помечен как
          // включённый; сначала проверяется экземпляр из этого списка.
          if (p1.isEnabled())
            res.addItem(p1);
          else if (p2.isEnabled())
            res.addItem(p2);
          // Stops at the first equal entry in pol, so each item of this list adds at most one
          // result.
          break;
        }
      }
    }
    return res;
  }

  public final String toString()
  {
    String s = "";
    for (int i = 0; i < this.items.size(); i++)
    {
      final AlgorithmEntry p = (AlgorithmEntry) this.items.elementAt(i);
      // Every entry, the last one included, is followed by ", "; an empty chain gives an empty
      // string.
      s = s + p + ", ";
    }

    return s;
  }
}
