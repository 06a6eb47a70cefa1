/*
 * Decodes standard Base64 text, whose alphabet is A–Z, a–z, 0–9, '+' and '/', into bytes. A static
 * initializer builds the 64-character alphabet and a 128-entry reverse lookup in which every other
 * ASCII code maps to -1. decode reads four characters at a time and uses that lookup to reject
 * anything outside the alphabet.
 */
package com.garnovex.book;

/**
 * Utility class to decode Base64 encoded strings into byte arrays.
 */
public final class Base64Decoder {
    /** Base64 encoding alphabet. */
    private static char[] ALPHABET = new char[64];

    /** Lookup table for decoding. */
    private static byte[] DECODE_TABLE;

    static {
        // The fill order fixes each character's 6-bit value: 'A' is 0, 'a' is 26, '0' is 52, '+'
        // is 62 and '/' is 63.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[i++] = c;
        }

        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[i++] = c;
        }


        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[i++] = c;
        }


        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';

        DECODE_TABLE = new byte[128];

        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte)i;
        }
    }

    /** Private default constructor. */
    private Base64Decoder(){}

    /**
     * Decodes a Base64 encoded <code>String</code> into a byte array
     * of decoded data.
     *
     * @param data the Base64 encoded <code>String</code>
     *
     * @return a byte array of decoded data.
     */
    public static byte[] decode(String data) {

        char[] in = data.toCharArray();
        int len = in.length;

        // The length check runs before padding is stripped, so unpadded input such as "ab" is
        // rejected while "ab==" is accepted.
        if ((len % 4) != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Trim off trailing padding chars
        while (len > 0 && in[len-1] == '=') {
            len--;
        }

        // Output size comes from the characters left after stripping padding. "ab==" leaves 2,
        // giving 2*3/4 = 1 byte; "abc=" leaves 3, giving 2 bytes; "abcd" gives 3.
        int olen             = (len * 3) / 4;
        byte[] out           = new byte[olen];
        int ip  = 0;
        int op  = 0;

        while (ip < len) {

            char chr;
            char i0,i1,i2,i3;
            byte b0,b1,b2,b3;

            i0 = in[ip++];
            i1 = in[ip++];

            // In a short final group, the missing third or fourth character is treated as 'A'
            // (value 0), so it adds no bits. The olen checks below stop the extra bytes from being
            // written.
            if (ip < len) {
                i2 = in[ip++];
            } else {
                i2 = 'A';
            }

            if (ip < len) {
                i3 = in[ip++];
            } else {
                i3 = 'A';
            }

            // Rejects non-ASCII characters first, so the lookup below cannot index past the
            // 128-entry table.
            if ((i0 | i1 | i2 | i3) > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            b0 = DECODE_TABLE[i0];
            b1 = DECODE_TABLE[i1];
            b2 = DECODE_TABLE[i2];
            b3 = DECODE_TABLE[i3];

            // Any character outside the alphabet, including an '=' inside the data, maps to -1 and
            // makes the OR negative.
            if ((b0 | b1 | b2 | b3) < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Four 6-bit values give up to three bytes. The first byte is b0's 6 bits plus b1's
            // top 2, the second is b1's low 4 plus b2's top 4, and the third is b2's low 2 plus
            // all of b3.
            chr = (char)((b0 << 2) | (b1 >>> 4));
            out[op++] = (byte)chr;

            if (op < olen) {
                chr = (char)(((b1 & 0xf) << 4) | (b2 >>> 2));
                out[op++] = (byte)chr;
            }

            if (op < olen) {
                chr = (char)(((b2 & 0x3) << 6) | b3);
                out[op++] = (byte)chr;
            }
        }

        return out;

    }

}
