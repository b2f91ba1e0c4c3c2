/*
 * Base for ASN.1 structures that encode by handing themselves to a DerOutputStream over an
 * in-memory buffer; getEncoded returns the bytes written, and asRecord simply returns toPrimitive.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the ASN.1 structures: encodes through its primitive form.
 */
public abstract class EncodableObject implements Encodable, AsnConvertible
{
  public abstract Asn1Object toPrimitive();

  public Asn1Object asRecord()
  {
    return toPrimitive();
  }

  public byte[] getEncoded() throws IOException
  {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    DerOutputStream dOut = new DerOutputStream(bOut);

    dOut.writeObject(this);
    return bOut.toByteArray();
  }
}
