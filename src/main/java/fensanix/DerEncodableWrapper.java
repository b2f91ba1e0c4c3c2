/*
 * Adapts an ArrayUtil delegate to ASN1Encodable. toPrimitive reads the delegate's bytes on every
 * call and wraps them in ExternalData. An IOException or IllegalArgumentException from either step
 * is reported as Asn1ParsingException.
 */
package fensanix;

import java.io.IOException;

public final class DerEncodableWrapper implements ASN1Encodable {

    private ArrayUtil delegate;

    public DerEncodableWrapper(final ArrayUtil delegate) {
        this.delegate = delegate;
    }



    public final Asn1Object toPrimitive() {
            try {
                return new ExternalData(this.delegate.getBytes());
            } catch (final IOException e) {
                throw new Asn1ParsingException("unable to get DER object", e);
            } catch (final IllegalArgumentException ex) {
                throw new Asn1ParsingException("unable to get DER object", ex);
            }
    }
}
