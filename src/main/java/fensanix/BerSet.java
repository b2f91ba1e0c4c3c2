package fensanix;

import java.io.IOException;
import java.util.Enumeration;

// Структура, которая при записи в DerOutputStream или DerSequenceMarker
// кодируется в форме с неопределённой длиной; в остальных случаях кодирование
// выполняет DerSet.
public final class BerSet extends DerSet
{

  public BerSet()
  {
  }

  BerSet(final ArrayBuilder vector, final boolean indef)
  {
    super(vector, false);
  }
  
  final void encodeTo(final Asn1Writer out) throws IOException
  {
    // Only these two writers get the indefinite form: the tag, a 0x80 length, each element written
    // on its own, then two zero end-of-contents octets.
    if (out instanceof DerOutputStream || out instanceof DerSequenceMarker)
    {
      // It must be encoded indefinitely so each object is encoded separately.
      out.write(0x31);
      out.write(0x80);
      
      for (Enumeration e = this.elements(); e.hasMoreElements();)
        out.writeObject(e.nextElement());
      
      out.write(0x00);
      out.write(0x00);
    }
    else
    {
      // Every other writer gets the definite-length encoding of DerSet.
      super.encodeTo(out);
    }    
  }

}
