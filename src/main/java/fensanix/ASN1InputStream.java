package fensanix;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER (definite-length) encoded objects from a stream and builds the matching value
 * classes. Types without a class of their own are kept as read and re-encode unchanged.
 */
public class ASN1InputStream extends DelegatingInputStream
{
  public ASN1InputStream(InputStream is)
  {
    super(is);
  }

  /**
   * Reads from the array. Objects are always built whole, so lazy makes no difference.
   */
  public ASN1InputStream(byte[] input, boolean lazy)
  {
    this(new ByteArrayInputStream(input));
  }

  /**
   * The next object, or null at the end of the stream. A truncated or indefinite-length
   * encoding throws IOException.
   */
  public Asn1Object readObject() throws IOException
  {
    // A negative read means the stream ended between objects, which is the normal end.
    int tag = read();
    if (tag < 0)
    {
      return null;
    }
    // A zero identifier octet is an end-of-contents marker, which only belongs in the indefinite
    // form this reader rejects.
    if (tag == 0)
    {
      throw new IOException("unexpected end-of-contents marker");
    }

    int tagNo = readTagNumber(tag);
    int length = readLength();
    if (length < 0)
    {
      throw new IOException("indefinite length encoding not supported");
    }

    // The whole content is buffered; readLength has already limited the length to a non-negative
    // int.
    byte[] bytes = new byte[length];
    readFully(bytes);
    return buildObject(tag, tagNo, bytes);
  }

  private int readTagNumber(int tag) throws IOException
  {
    int tagNo = tag & 0x1f;

    // High tag numbers follow in base 128, the last octet without the top bit.
    if (tagNo == 0x1f)
    {
      tagNo = 0;
      int b;
      do
      {
        b = read();
        if (b < 0)
        {
          throw new EOFException("stream ends inside a tag");
        }
        // Seven bits per octet, high first: octets 81 01 give (1 << 7) | 1 = 129.
        tagNo = (tagNo << 7) | (b & 0x7f);
      }
      while ((b & 0x80) != 0);
    }
    return tagNo;
  }

  /**
   * The definite length, or -1 for the indefinite form.
   */
  private int readLength() throws IOException
  {
    int length = read();
    if (length < 0)
    {
      throw new EOFException("stream ends before the length");
    }
    // The single octet 0x80 is the indefinite-length form.
    if (length == 0x80)
    {
      return -1;
    }
    // Long form: the low seven bits count the length octets that follow, so 82 01 F4 gives 500.
    if (length > 127)
    {
      int size = length & 0x7f;
      // More than four length octets cannot fit in an int.
      if (size > 4)
      {
        throw new IOException("length of more than 4 bytes");
      }
      length = 0;
      for (int i = 0; i != size; i++)
      {
        int next = read();
        if (next < 0)
        {
          throw new EOFException("stream ends inside the length");
        }
        length = (length << 8) | next;
      }
      // Four octets with the top bit set wrap to a negative int.
      if (length < 0)
      {
        throw new IOException("negative length");
      }
    }
    return length;
  }

  /**
   * read may return fewer bytes than asked, so it loops until the array is full.
   */
  private void readFully(byte[] bytes) throws IOException
  {
    int off = 0;
    while (off != bytes.length)
    {
      int n = read(bytes, off, bytes.length - off);
      if (n < 0)
      {
        throw new EOFException("stream ends inside an object");
      }
      off += n;
    }
  }

  private static ArrayBuilder readVector(byte[] bytes) throws IOException
  {
    // The content is parsed as a run of whole objects; empty content gives an empty builder.
    ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(bytes));
    ArrayBuilder v = new ArrayBuilder();
    Asn1Object obj;

    while ((obj = in.readObject()) != null)
    {
      v.add(obj);
    }
    return v;
  }

  private static Asn1Object buildObject(int tag, int tagNo, byte[] bytes) throws IOException
  {
    // Bit 0x20 marks a constructed encoding; the top two bits are the class, so 0x40 is
    // application, 0x80 context-specific and 0xc0 private.
    boolean constructed = (tag & 0x20) != 0;

    if ((tag & 0xc0) == 0x40)
    {
      return new ApplicationSpecific(constructed, tagNo, bytes);
    }
    if ((tag & 0xc0) == 0x80)
    {
      return buildTagged(constructed, tagNo, bytes);
    }
    if ((tag & 0xc0) != 0)
    {
      return new Unknown(tag, tagNo, bytes);
    }

    if (constructed)
    {
      switch (tagNo)
      {
        // Universal tags: 16 is SEQUENCE, 17 is SET and 8 is EXTERNAL.
        case 16:
          return EncodableFactory.fromSequence(readVector(bytes));
        case 17:
          return EncodableFactory.fromSet(readVector(bytes), false);
        case 8:
          return new ExternalData(readVector(bytes));
        default:
          return new Unknown(tag, tagNo, bytes);
      }
    }

    switch (tagNo)
    {
      case 2:
        return new Asn1Integer(bytes);
      case 3:
        return new BitString(bytes);
      case 4:
        return new OctetString(bytes);
      // The NULL always writes tag 5 with no content octets.
      case 5:
        return new NullValue()
        {
          void encode(Asn1Writer out) throws IOException
          {
            out.writeEncoded(5, new byte[0]);
          }
        };
      case 6:
        return new ObjectIdentifier(bytes);
      case 10:
        return new EnumeratedValue(bytes);
      case 12:
        return new Utf8Text(bytes);
      case 18:
        return new NumericString(bytes);
      case 19:
        return new PrintableString(bytes);
      case 20:
        return new T61String(bytes);
      case 23:
        return new UtcTime(bytes);
      case 24:
        return new GeneralizedTime(bytes);
      case 30:
        return new BmpStringValue(bytes);
      default:
        return new Unknown(tag, tagNo, bytes);
    }
  }

  /**
   * [n]: empty content gives an implicit NULL or empty SEQUENCE, primitive content an implicit
   * OCTET STRING, one inner object an explicit tag, several an implicit SEQUENCE.
   */
  private static Asn1Object buildTagged(boolean constructed, int tagNo, byte[] bytes)
      throws IOException
  {
    if (bytes.length == 0)
    {
      if (constructed)
      {
        return new TaggedElement(false, tagNo, new DerSequence());
      }
      // Identifier 5 with empty content builds the NULL case above.
      return new TaggedElement(false, tagNo, buildObject(5, 5, bytes));
    }
    if (!constructed)
    {
      return new TaggedElement(false, tagNo, new OctetString(bytes));
    }

    ArrayBuilder v = readVector(bytes);
    // Exactly one inner object is read as an explicit tag; zero or several are not.
    if (v.items.size() == 1)
    {
      return new TaggedElement(tagNo, v.get(0));
    }
    return new TaggedElement(false, tagNo, new DerSequence(v));
  }

  /**
   * A value of a type with no class here, kept with its identifier and content as read.
   */
  private static final class Unknown extends AbstractValue
  {
    private final int identifier;
    private final int tagNo;
    private final byte[] contents;

    Unknown(int tag, int tagNo, byte[] contents)
    {
      // Only the class and constructed bits are kept; the tag number travels separately in tagNo.
      this.identifier = tag & 0xe0;
      this.tagNo = tagNo;
      this.contents = contents;
    }

    void encode(Asn1Writer out) throws IOException
    {
      out.writeTaggedEncoded(identifier, tagNo, contents);
    }

    public int hashCode()
    {
      // Uses the same three fields as matchesValue, so equal values hash alike.
      return identifier ^ tagNo ^ Button.hashBytes(contents);
    }

    boolean matchesValue(Asn1Object o)
    {
      if (!(o instanceof Unknown))
      {
        return false;
      }
      Unknown other = (Unknown)o;
      return identifier == other.identifier && tagNo == other.tagNo
          && Button.arraysEqual(contents, other.contents);
    }
  }
}
