// Replacement for the vendor utility library (not served here), written from its callers:
// emptiness and input-format checks (mobile number, e-mail, http link, real name, identity number).
package com.cmstopcloud.librarys.utils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    /** Chinese names, which may hold the middle dot of transcribed names, or Latin names with spaces. */
    private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*|[A-Za-z]+( [A-Za-z]+)*)$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isHttp(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A real name: 2 to 20 characters. */
    public static boolean isName(String text) {
        return text != null && text.length() >= 2 && text.length() <= 20 && NAME.matcher(text).matches();
    }

    /**
     * A resident identity number: 18 characters, a valid birth date and the ISO 7064 check
     * character at the end (the older 15-digit form has no check character and only its date is
     * checked).
     */
    public static boolean isIdentityNumber(String text) {
        if (text == null) {
            return false;
        }
        String id = text.toUpperCase();
        if (id.matches("^\\d{15}$")) {
            return isValidDate("19" + id.substring(6, 12));
        }
        if (!id.matches("^\\d{17}[\\dX]$") || !isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isValidDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = month == 2 && leap ? 29 : days[month - 1];
        return day <= max;
    }
}
