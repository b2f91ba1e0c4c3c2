/*
 * Stores an ASN.1 GeneralizedTime as a string with one char per byte, and writes the same bytes
 * back under universal tag 24.
 */
package fensanix;

import java.io.IOException;

public final class GeneralizedTime extends Asn1Object {
    // set of chars
    private String chars;

    // create
    GeneralizedTime(byte[] snd) {
        char[] c = new char[snd.length];

        // copy
        for (int i = 0; i != c.length; i++) {
            // Masking with 0xff maps each byte to 0..255, so the byte 0xC3 becomes char 195
            // instead of a negative value.
            c[i] = (char)(snd[i] & 0xff);
        }

        // create
        this.chars = new String(c);
    }

    // encode
    final void encode(Asn1Writer outputStream) throws IOException {
        char[] csnd   = chars.toCharArray();
        byte[] result = new byte[csnd.length];

        // copy
        for (int i = 0; i != csnd.length; i++) {
            // The cast keeps the low 8 bits, which reverses the constructor's mapping.
            result[i] = (byte)csnd[i];
        }

        outputStream.writeEncoded(24, result);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GeneralizedTime)) {
            return false;
        }

        // cast
        GeneralizedTime ost = (GeneralizedTime)obj;

        // equals
        return this.chars.equals(ost.chars);
    }

    // implementation
    public int hashCode() {
        return chars.hashCode();
    }
}
