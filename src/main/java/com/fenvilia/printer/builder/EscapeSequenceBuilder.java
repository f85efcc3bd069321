package com.fenvilia.printer.builder;

import com.fenvilia.BXLConst;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes text in a character set and turns the UnifiedPOS escape sequences in it (ESC '|', an
 * optional '!', an optional number, lower-case letters, and an upper-case letter that ends it)
 * into ESC/POS. A sequence that it doesn't know is dropped.
 */
public class EscapeSequenceBuilder {

	private static final Pattern SEQUENCE = Pattern.compile("\u001B\\|(!?)([0-9]*)([a-z]*[A-Z])");

	/** The Java name of a character set: BXLConst's CS_ numbers, 65001 for UTF-8 and 997 for UTF-16BE. */
	static Charset charset(int characterSet) {
		String name;
		switch (characterSet) {
			case 65001: name = "UTF-8"; break;
			case 997: name = "UTF-16BE"; break;
			case BXLConst.CS_928_GREEK: name = "ISO-8859-7"; break;
			case BXLConst.CS_KATAKANA: name = "JIS_X0201"; break;
			case BXLConst.CS_THAI11: case BXLConst.CS_THAI14: case BXLConst.CS_THAI16:
			case BXLConst.CS_THAI18: case BXLConst.CS_THAI42: name = "TIS-620"; break;
			case BXLConst.CS_KS5601: name = "EUC-KR"; break;
			case BXLConst.CS_BIG5: name = "Big5"; break;
			case BXLConst.CS_GB2312: name = "GB2312"; break;
			case BXLConst.CS_SHIFT_JIS: name = "Shift_JIS"; break;
			default: name = "cp" + characterSet;
		}
		return Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.ISO_8859_1;
	}

	public byte[] build(String data, int characterSet) {
		Charset charset = charset(characterSet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Matcher matcher = SEQUENCE.matcher(data);
		int start = 0;
		while (matcher.find()) {
			write(out, data.substring(start, matcher.start()).getBytes(charset));
			write(out, command(matcher.group(1).equals("!"), matcher.group(2), matcher.group(3)));
			start = matcher.end();
		}
		write(out, data.substring(start).getBytes(charset));
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	/** The ESC/POS bytes for a sequence; none for one that it doesn't know. */
	private static byte[] command(boolean off, String number, String name) {
		int on = off ? 0 : 1;
		int value = number.isEmpty() ? -1 : Integer.parseInt(number);
		switch (name) {
			case "N": return new byte[]{0x1B, 0x21, 0x00, 0x1D, 0x42, 0x00};
			case "bC": return new byte[]{0x1B, 0x45, (byte) on};
			case "uC": return new byte[]{0x1B, 0x2D, (byte) on};
			case "rvC": return new byte[]{0x1D, 0x42, (byte) on};
			case "C":
				// 1C normal, 2C double wide, 3C double high, 4C double wide and high.
				switch (value) {
					case 1: return new byte[]{0x1D, 0x21, 0x00};
					case 2: return new byte[]{0x1D, 0x21, 0x10};
					case 3: return new byte[]{0x1D, 0x21, 0x01};
					case 4: return new byte[]{0x1D, 0x21, 0x11};
				}
				break;
			case "lA": return new byte[]{0x1B, 0x61, 0x00};
			case "cA": return new byte[]{0x1B, 0x61, 0x01};
			case "rA": return new byte[]{0x1B, 0x61, 0x02};
			case "lF": return new byte[]{0x1B, 0x64, (byte) Math.max(value, 1)};
			// A cut of 100 percent, or none given, is full; any other is partial. fP feeds first.
			case "P": return new byte[]{0x1D, 0x56, (byte) (value == -1 || value == 100 ? 0 : 1)};
			case "fP": return new byte[]{0x1D, 0x56, (byte) (value == -1 || value == 100 ? 65 : 66), 0x00};
		}
		return new byte[0];
	}
}
