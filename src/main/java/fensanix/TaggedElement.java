package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Context-specific tagged value [n], written in DER.
 */
public class TaggedElement extends Asn1TaggedObject
{
  ASN1Encodable value;

  public TaggedElement(int tagNo, ASN1Encodable value)
  {
    super(tagNo, (Encodable)value);
    this.value = value;
  }

  public TaggedElement(boolean explicit, int tagNo, ASN1Encodable value)
  {
    super(explicit, tagNo, (Encodable)value);
    this.value = value;
  }

  /**
   * Explicit tagging wraps the whole encoding of the value; implicit tagging replaces its tag and
   * keeps its constructed bit and content octets.
   */
  void encode(Asn1Writer out) throws IOException
  {
    if (value == null)
    {
      // A null value is written as an empty constructed tag, whether tagging is explicit or
      // implicit.
      out.writeTaggedEncoded(0xa0, tagNo, new byte[0]);
      return;
    }

    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    Asn1Writer dOut = new Asn1Writer(bOut);
    dOut.writeObject(value);
    dOut.close();
    byte[] bytes = bOut.toByteArray();

    if (explicit)
    {
      out.writeTaggedEncoded(0xa0, tagNo, bytes);
      return;
    }

    // Skip the value's own identifier and length octets.
    int pos = 1;
    // The high tag number form sets all five low bits, and tag bytes follow until one has its top
    // bit clear.
    if ((bytes[0] & 0x1f) == 0x1f)
    {
      while ((bytes[pos] & 0x80) != 0)
      {
        pos++;
      }
      pos++;
    }
    if ((bytes[pos] & 0x80) != 0)
    {
      // In the long length form 0x8n gives n length bytes, so 82 01 00 skips three bytes in all.
      pos += bytes[pos] & 0x7f;
    }
    pos++;

    byte[] contents = new byte[bytes.length - pos];
    System.arraycopy(bytes, pos, contents, 0, contents.length);
    // 0x80 is the context-specific class; the value's 0x20 constructed bit is kept.
    out.writeTaggedEncoded(0x80 | (bytes[0] & 0x20), tagNo, contents);
  }
}
