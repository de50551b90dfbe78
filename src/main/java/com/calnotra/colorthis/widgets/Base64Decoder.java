/*
 * Decodes standard Base64 text into bytes, allocating three bytes per four characters less one for
 * each trailing '=', and filling them six bits at a time.
 */
package com.calnotra.colorthis.widgets;

public final class Base64Decoder {

	private static byte[] decodeTable;
	private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static {
		decodeTable = new byte[64];
		for (int i = 0; i < 64; i++) {
			decodeTable[i] = (byte) alphabet.charAt(i);
		}
	}

	private Base64Decoder() {
		// Disallow new instances
	}

	public static byte[] decode(String s) {
		int pad = 0;
		if (s.endsWith("=")) {
			pad++;
		}
		if (s.endsWith("==")) {
			pad++;
		}

		// E.g. 8 characters ending in "==" give (8 + 3) / 4 * 3 - 2 = 4 bytes.
		int length = (s.length() + 3) / 4 * 3 - pad;
		byte[] raw = new byte[length];

		int rawIndex = 0;
		// With padding, the last character's spare bits go one index past the end; the exception
		// ends the loop after every full byte is stored.
		try {
			for (int i = 0; i < s.length(); i++) {
				int val = alphabet.indexOf(s.charAt(i));
				if (val == -1) break; // Stop at padding or any other character
				// Four characters fill three bytes: position 0 starts a byte, 1 and 2 finish one
				// and start the next, 3 finishes one.
				switch (i % 4) {
				case 0:
					raw[rawIndex] = (byte) (val << 2);
					break;
				case 1:
					raw[rawIndex++] |= (byte) ((val >> 4) & 0x3);
					raw[rawIndex] = (byte) (val << 4);
					break;
				case 2:
					raw[rawIndex++] |= (byte) ((val >> 2) & 0xF);
					raw[rawIndex] = (byte) (val << 6);
					break;
				case 3:
					raw[rawIndex++] |= (byte) (val & 0x3F);
					break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Ignore exceptions from string termination mid-character
		}
		return raw;
	}
}
