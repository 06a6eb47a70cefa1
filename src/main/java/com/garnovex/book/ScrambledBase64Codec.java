/*
 * Scrambles a string reversibly: it Base64-encodes the UTF-8 bytes, shifts each Base64 character
 * by a rotating amount modulo 128, then Base64-encodes the shifted bytes. decode undoes the three
 * steps in reverse order. Both public methods return null for null or empty input and for any
 * thrown failure, printing the failure first.
 */
package com.garnovex.book;

public final class ScrambledBase64Codec {
	private static char[] ALPHABET;
	private static byte[] DECODE_TABLE;

	static {
		// '@' is char 64, so the array holds exactly the 64 standard Base64 characters.
		// DECODE_TABLE maps each one back to its index and every other ASCII code to -1.
		ALPHABET = new char['@'];
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			ALPHABET[i++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			ALPHABET[i++] = c;
		for (char c = '0'; c <= '9'; c++)
			ALPHABET[i++] = c;
		ALPHABET[i++] = '+';
		ALPHABET[i++] = '/';

		DECODE_TABLE = new byte[128];
		for (i = 0; i < DECODE_TABLE.length; i++)
			DECODE_TABLE[i] = -1;
		for (i = 0; i < 64; i++)
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
	}

	// Base64-encodes, shifts each character by a rotating offset, then Base64-encodes again.
	public static String encode(String orig) {
		String result = null;
		if (orig != null && orig.length() > 0) {
			try {
				char[] encodedBase64 = encodeBase64(orig.getBytes("utf-8"));
				byte[] output = new byte[encodedBase64.length];
				int maxLength = output.length;
				// The shift cycles from 2*offset down to offset. For 12 characters offset is 6,
				// giving shifts 12, 11, …, 6, then 12 again. For a length divisible by 64, offset
				// is 0 and every shift is 0.
				int offset = (maxLength % 64) / 2;
				int i = offset * 2;
				for (int index = 0; index < maxLength; index++) {
					output[index] = (byte) ((encodedBase64[index] + i) % 128);
					if (--i < offset) {
						i = offset * 2;
					}
				}
				result = new String(encodeBase64(output));
			} catch (Throwable e) {
				System.err.println(e);
				result = null;
			}
		}
		return result;
	}

	private static byte[] decodeBase64(char[] data) {
		int length = data.length;
		if (length % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		while (length > 0 && data[length - 1] == '=') {
			length--;
		}

		// Padding is stripped first, so "TWE=" keeps 3 characters and yields 3*3/4 = 2 bytes. A
		// missing trailing character in a group is read as 'A', that is, zero bits.
		int outLength = length * 3 / 4;
		byte[] out = new byte[outLength];

		int ip = 0;
		int op = 0;

		while (ip < length) {
			char c0 = data[ip++];
			char c1 = data[ip++];
			char c2 = ip < length ? data[ip++] : 'A';
			char c3 = ip < length ? data[ip++] : 'A';
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int b0 = DECODE_TABLE[c0];
			int b1 = DECODE_TABLE[c1];
			int b2 = DECODE_TABLE[c2];
			int b3 = DECODE_TABLE[c3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[op++] = (byte) o0;
			if (op < outLength) {
				out[op++] = (byte) o1;
			}
			if (op < outLength) {
				out[op++] = (byte) o2;
			}
		}
		return out;
	}

	private static char[] encodeBase64(byte[] data) {
		int length = data.length;
		// dataLength counts the significant characters, (4n+2)/3, and slots past it in the last
		// group become '='. For n=1 it is 2, giving two characters plus "==".
		int dataLength = (length * 4 + 2) / 3;
		char[] out = new char[(length + 2) / 3 * 4];

		int ip = 0;
		int op = 0;

		while (ip < length) {
			int i0 = data[ip++] & 0xff;
			int i1 = ip < length ? data[ip++] & 0xff : 0;
			int i2 = ip < length ? data[ip++] & 0xff : 0;

			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;

			out[op++] = ALPHABET[o0];
			out[op++] = ALPHABET[o1];
			out[op] = op < dataLength ? ALPHABET[o2] : '=';
			op++;
			out[op] = op < dataLength ? ALPHABET[o3] : '=';
			op++;
		}

		return out;
	}

	public static String decode(String orig) {
		String result = null;
		if (orig != null && orig.length() > 0) {
			try {
				byte[] decodedBase64 = decodeBase64(orig.toCharArray());
				if (decodedBase64 != null && decodedBase64.length > 0) {
					int maxLength = decodedBase64.length;
					char[] output = new char[maxLength];
					// The intermediate length equals the encoder's length, so offset and the shift
					// sequence match. Subtracting, then adding 128 to negatives, undoes the
					// modulo-128 addition.
					int offset = (maxLength % 64) / 2;
					int i = offset * 2;
					for (int index = 0; index < maxLength; index++) {
						int c = decodedBase64[index] - i;
						if (c < 0) {
							c += 128;
						}
						output[index] = (char) c;
						if (--i < offset) {
							i = offset * 2;
						}
					}
					byte[] decodedBase64_2 = decodeBase64(output);
					if (decodedBase64_2 != null && decodedBase64_2.length > 0) {
						result = new String(decodedBase64_2, "utf-8");
					}
				}
			} catch (Throwable e) {
				System.err.println(e);
				result = null;
			}
		}
		return result;
	}
}
