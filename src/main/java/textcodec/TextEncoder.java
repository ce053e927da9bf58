/*
 * Packs bytes, decimal digit strings and text into chars used as numeric values, appended to a
 * caller's StringBuilder. appendBytes writes a marker char, turns each full 6-byte group into 5
 * base-900 values and copies leftover bytes as they are. appendDigits converts digits to base 900
 * in chunks of up to 44. encodeText steps through four sub-modes using the reverse tables from the
 * static block, packs the values two per char, and returns the mode it ended in so a later call
 * can pick up from there.
 */
package textcodec;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class TextEncoder {
    public static final byte[] alphabetA = new byte[]{};
    public static final byte[] alphabetB = new byte[]{};
    /**
     * Indexed by char code 0 to 127. After the static block, each entry is that byte's position in
     * alphabetA, or -1 if the byte is absent.
     */
    public static final byte[] reverseA = new byte[0x80];
    public static final byte[] reverseB = new byte[0x80];
    public static final Charset latin1Charset = StandardCharsets.ISO_8859_1;

    static {
        Arrays.fill(reverseA, (byte) -1);
        for (int i = 0; i < alphabetA.length; i++) {
            byte c = alphabetA[i];
            // Only positive bytes are stored, because in Java a byte of 0x80 or above is negative
            // and would be a negative index. If a byte appears twice, the later position
            // overwrites the earlier one.
            if (c > 0) {
                reverseA[c] = (byte) i;
            }
        }

        Arrays.fill(reverseB, (byte) -1);
        for (int i = 0; i < alphabetB.length; i++) {
            byte c = alphabetB[i];
            if (c > 0) {
                reverseB[c] = (byte) i;
            }
        }
    }

    public static void appendBytes(byte[] input, int inputLength, int startMode, StringBuilder output) {
        // Marker choice, worked: 1 byte with startMode 0 gives U+0391. 12 bytes give U+039C. 7
        // bytes give U+0385, followed by 5 values for the first 6 bytes and one raw value for the
        // last byte.
        if (inputLength == 1 && startMode == 0) {
            output.append('\u0391');
        } else if (inputLength % 6 == 0) {
            output.append('\u039c');
        } else {
            output.append('\u0385');
        }

        int i = 0;
        if (inputLength >= 6) {
            char[] tmp = new char[5];
            // Six bytes hold at most 2^48 - 1 = 281,474,976,710,655, which is below 900^5 =
            // 590,490,000,000,000. Five base-900 digits therefore always suffice, and the long
            // cannot overflow.
            for (; inputLength - i >= 6; i += 6) {
                // 6 bytes become 5 base-900 values
                long t = 0;
                for (int k = 0; k < 6; k++) {
                    // The & 0xff undoes sign extension, so a byte of -1 adds 255 rather than -1.
                    t = (t << 8) + (input[i + k] & 0xff);
                }
                for (int k = 0; k < 5; k++) {
                    tmp[k] = (char) (t % 900);
                    t /= 900;
                }
                // tmp holds the digits least significant first, so they are written in reverse to
                // put the most significant digit first.
                for (int k = 4; k >= 0; k--) {
                    output.append(tmp[k]);
                }
            }
        }
        for (; i < inputLength; i++) {
            output.append((char) (input[i] & 0xff));
        }
    }

    public static void appendDigits(int offset, int length, String input, StringBuilder output) {
        // The capacity is only a size hint, because buf is reset for each chunk.
        var buf = new StringBuilder(1 + length / 3);

        // each chunk of up to 44 digits is prefixed with "1" and written as base-900 values
        for (int i = 0; i < length; ) {
            buf.setLength(0);
            final int chunk = Math.min(44, length - i);
            // The leading 1 keeps leading zeros: "007" becomes 1007, so the zeros survive the
            // number conversion. Worked: "123" becomes 1123 = 1 × 900 + 223, which is written as
            // the values 1 and then 223.
            final String str = "1" + input.substring(offset + i, offset + i + chunk);
            BigInteger num = new BigInteger(str);
            BigInteger mod = BigInteger.valueOf(900);
            BigInteger zero = BigInteger.valueOf(0);

            // Because of the prefix, the number is at least 1, so each chunk yields at least one
            // value.
            do {
                buf.append((char) num.mod(mod).intValue());
                num = num.divide(mod);
            }
            while (!num.equals(zero));

            for (int j = buf.length() - 1; j >= 0; j--) {
                output.append(buf.charAt(j));
            }
            i += chunk;
        }
    }

    /**
     * mode is the sub-mode to start in, and the return value is the sub-mode after the last
     * character. A character adds one or two values to buf. A mode change adds a marker value and
     * then handles the same character again without advancing i.
     */
    public static int encodeText(String input, int offset, int length, StringBuilder output, int mode) {
        var buf = new StringBuilder(length);
        int i = 0;

        // The character at offset is read before length is checked, so callers pass a length of at
        // least 1.
        while (true) {
            int pos = offset + i;
            // Where the reverse tables are consulted, characters must be below 128, because the
            // tables have 0x80 entries.
            int c = input.charAt(pos);

            if (mode == 0) {
                // mode 0: upper case letters and space
                if (isUpperOrSpace((char) c)) {
                    // Space maps to 26, and A to Z map to 0 to 25.
                    if (c == ' ') {
                        buf.append('\u001a');
                    } else {
                        buf.append((char) (c - 'A'));
                    }
                } else if (isLowerOrSpace((char) c)) {
                    // Marker 27 switches to mode 1, and the continue makes the same lower-case
                    // letter be encoded again there.
                    buf.append('\u001b');
                    mode = 1;
                    continue;
                } else if (reverseA[c] != -1) {
                    buf.append('\u001c');
                    mode = 2;
                    continue;
                } else {
                    // A character that is not a letter or space and not in alphabetA gets marker
                    // 29 and its alphabetB position, and the mode does not change.
                    buf.append('\u001d');
                    buf.append((char) reverseB[c]);
                }
            } else if (mode == 1) {
                // mode 1: lower case letters and space
                if (isLowerOrSpace((char) c)) {
                    if (c == ' ') {
                        buf.append('\u001a');
                    } else {
                        buf.append((char) (c - 'a'));
                    }
                } else if (isUpperOrSpace((char) c)) {
                    // In mode 1 an upper-case letter costs two values, 27 and then its letter
                    // value, and the mode stays 1.
                    buf.append('\u001b');
                    buf.append((char) (c - 'A'));
                } else if (reverseA[c] != -1) {
                    buf.append('\u001c');
                    mode = 2;
                    continue;
                } else {
                    buf.append('\u001d');
                    buf.append((char) reverseB[c]);
                }
            } else if (mode == 2) {
                // mode 2: characters of alphabetA
                int d2 = reverseA[c];
                if (d2 != -1) {
                    buf.append((char) d2);
                } else if (isUpperOrSpace((char) c)) {
                    buf.append('\u001c');
                    mode = 0;
                    continue;
                } else if (isLowerOrSpace((char) c)) {
                    buf.append('\u001b');
                    mode = 1;
                    continue;
                } else if (pos + 1 < length && reverseB[input.charAt(pos + 1)] != -1) {
                    buf.append('\u0019');
                    mode = 3;
                    continue;
                } else {
                    buf.append('\u001d');
                    buf.append((char) reverseB[c]);
                }
            } else {
                // other modes: characters of alphabetB
                int d2 = reverseB[c];
                // A character outside alphabetB leaves mode 3 with marker 29 and is handled again
                // in mode 0.
                if (d2 == -1) {
                    buf.append('\u001d');
                    mode = 0;
                    continue;
                }
                buf.append((char) d2);
            }

            // This is reached only after a character has been encoded. The continue paths skip it,
            // so the same character is tried again in the new mode.
            i++;
            if (i >= length) {
                break;
            }
        }

        // values are packed in pairs as base 30; an odd last value is padded with 29
        final int l = buf.length();
        char c = 0;
        for (int k = 0; k < l; k++) {
            if (k % 2 == 0) {
                c = buf.charAt(k);
            } else {
                // Worked: "Ab" from mode 0 yields the values 0, 27, 1. The pair 0 and 27 becomes 0
                // × 30 + 27 = 27, and the odd trailing 1 becomes 1 × 30 + 29 = 59.
                c = (char) (buf.charAt(k) + (c * 30));
                output.append(c);
            }
        }
        if (l % 2 != 0) {
            output.append((char) (c * 30 + 29));
        }
        // Returns the mode after the last character; for "Ab" that is 1.
        return mode;
    }

    public static boolean isLowerOrSpace(char c) {
        return c == ' ' || (c >= 'a' && c <= 'z');
    }

    public static boolean isUpperOrSpace(char c) {
        return c == ' ' || (c >= 'A' && c <= 'Z');
    }
}
