package com.garnovex.book;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoder/decoder. Encoded output gets a space after every 15 groups
 * of four characters; the decoder skips such white space.
 */
public final class Base64Codec2 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps one Base64 character to its 6-bit value. '=' maps to 0, so padded groups need no
	 * special case; any other character, white space included, throws.
	 */
	private static int decodeChar(char cIn) {
		int bits;

		if (cIn >= 'A' && cIn <= 'Z')
			bits = cIn - 65;
		else if (cIn >= 'a' && cIn <= 'z')
			bits = (cIn - 97) + 26;
		else if (cIn >= '0' && cIn <= '9')
			bits = ((cIn - 48) + 26) + 26;
		else {
			switch (cIn) {
			case 43: // '+'
				bits = 62;
				break;

			case 47: // '/'
				bits = 63;
				break;

			case 61: // '='
				bits = 0;
				break;

			default:
				throw new RuntimeException("unexpected code: " + cIn);
			}
		}

		return bits;
	}

	/**
	 * Base64 encode the given data.
	 * 
	 * @param data
	 *            byte[]
	 * @return the encoded text
	 */
	public static String encode(byte[] data) {
		int dataLength = data.length;
		// This is only an initial capacity. For example, 30 bytes give 40 characters, which fits
		// in the 45 reserved.
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);
		int i = 0;
		int splitter = 0;
		for (i = 0; i <= dataLength - 3; i += 3) {
			int combined = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
			buf.append(ALPHABET[(combined >> 18) & 0x3F]);
			buf.append(ALPHABET[(combined >> 12) & 0x3F]);
			buf.append(ALPHABET[(combined >> 6) & 0x3F]);
			buf.append(ALPHABET[(combined) & 0x3F]);
			// The first 15 groups see splitter values 0 to 14, so a space follows every 60
			// characters and the count restarts.
			if (splitter++ >= 14) {
				buf.append(" ");
				splitter = 0;
			}
		}
		// With two bytes left, their 16 bits fill three characters and one '=' pads the group to
		// four.
		if (i == dataLength + 0 - 2) {
			int combined = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8);
			buf.append(ALPHABET[(combined >> 18) & 0x3F]);
			buf.append(ALPHABET[(combined >> 12) & 0x3F]);
			buf.append(ALPHABET[(combined >> 6) & 0x3F]);
			buf.append("=");
		} else if (i == dataLength + 0 - 1) {
			int combined = ((data[i] & 0xFF) << 16);
			buf.append(ALPHABET[(combined >> 18) & 0x3F]);
			buf.append(ALPHABET[(combined >> 12) & 0x3F]);
			buf.append("==");
		}
		return buf.toString();

	}

	/**
	 * Private method that decodes a String of BASE64 encoded data to an
	 * OutputStream.
	 */
	private static void decodeTo(String incomeString, OutputStream out) throws IOException {
		int i, max;
		max = incomeString.length();

		i = 0;

		// Read 4 characters at a time, decode, and write to output stream

		// skip white spaces at beginning
		while (i < max && incomeString.charAt(i) <= 32)
			i++;

		// Each pass needs a full group of four characters; white space is skipped only between
		// groups. A short final group makes charAt throw.
		while (i != max) {
			// Each cycle of loop decodes 4 characters

			int number = (decodeChar(incomeString.charAt(i)) << 18)
					+ (decodeChar(incomeString.charAt(i + 1)) << 12)
					+ (decodeChar(incomeString.charAt(i + 2)) << 6)
					+ (decodeChar(incomeString.charAt(i + 3)));

			// break into 3 bytes and write to OutputStream
			out.write((number >> 16) & 0xFF);

			// '=' in the third slot means the group held one byte. Decoding stops, so any text
			// after padding is ignored.
			if (incomeString.charAt(i + 2) == '=')
				break;
			out.write((number >> 8) & 0xFF);

			// '=' in the fourth slot means the group held two bytes.
			if (incomeString.charAt(i + 3) == '=')
				break;
			out.write(number & 0xFF);

			// skip white spaces
			i += 4;
			while (i < max && incomeString.charAt(i) <= 32)
				i++;

		}
	}

	/**
	 * Decodes Base64 text.
	 * 
	 * @param s
	 *            the encoded text
	 * @return the decoded bytes
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			decodeTo(s, bout);
		} catch (IOException ioe) {
			// This should never happen since we are writing to a byte array
			// stream!
			throw new RuntimeException();
		}
		byte[] bb = bout.toByteArray();
		try {
			bout.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return bb;
	}

}
