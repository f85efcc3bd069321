// Stand-in for the vendor common library's helper: number parsing and array copying.
package com.bixolon.commonlib.common;

import java.util.Arrays;

public class BXLHelper {

    /** Parses a decimal number; a malformed one throws NumberFormatException. */
    public static int ToInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /** Returns the first length bytes of data. */
    public static byte[] Copy(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }
}
