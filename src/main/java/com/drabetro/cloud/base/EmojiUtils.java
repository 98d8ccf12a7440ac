package com.drabetro.cloud.base;

/**
 * Emoji text helpers: the emoji of a code point, "\\uXXXX" escapes turned into characters, and
 * whether a text holds emoji.
 */
public class EmojiUtils {

    /** The emoji of a Unicode code point, e.g. 0x1F604. */
    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Turns the "\\uXXXX" escapes of a text (an emoji outside the basic plane is two of them, a
     * surrogate pair) into the characters they stand for; other text is kept as it is.
     */
    public static String unicodeToEmojiString(String text) {
        if (text == null || !text.contains("\\u")) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length() && isHex(text, i + 2, i + 6)) {
                builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                builder.append(text.charAt(i));
                i++;
            }
        }
        return builder.toString();
    }

    /** Whether the text holds an emoji (a character outside the basic plane, or a symbol or dingbat). */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }

    private static boolean isHex(String text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
