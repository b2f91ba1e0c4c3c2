/*
 * Holds a string carried as two bytes per character. The bytes are decoded big-endian on
 * construction and written back under ASN.1 universal tag 30 (BMPString).
 */
package fensanix;

import java.io.IOException;

public final class BmpStringValue extends AbstractValue implements StringValue {
    private String value;

    public BmpStringValue(byte[] array) {
        // Integer division drops an odd trailing byte; e.g. 5 bytes give 2 characters.
        char[] cc = new char[array.length / 2];

        // copy
        for (int i = 0; i != cc.length; i++) {
            // The shift sign-extends the high byte, but the char cast keeps only the low 16 bits,
            // so the bytes 0x00 0x41 give 'A'.
            cc[i] = (char)((array[i * 2] << 8) | (array[i * 2 + 1] & 0xff));
        }

        value = new String(cc);
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }

    public int hashCode() {
        return getValue().hashCode();
    }

    protected boolean matchesValue(Asn1Object obj) {
        // wrong type?
        if (!(obj instanceof BmpStringValue)) {
            return false;
        }

        // cast
        BmpStringValue t = (BmpStringValue)obj;

        return this.getValue().equals(t.getValue());
    }

    final void encode(Asn1Writer s) throws IOException {
        // set
        char[] chars = value.toCharArray();

        // output byte output
        byte[] bytes = new byte[chars.length << 1];

        // go
        for (int i = 0; i != chars.length; i++) {
            // Reverses the constructor's decoding: high byte first, then low byte.
            bytes[i * 2]     = (byte)(chars[i] >> 8);
            bytes[i * 2 + 1] = (byte)(chars[i]);
        }

        s.writeEncoded(30, bytes);
    }
}
