package com.drabetro.cloud.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Turns Chinese text into toneless lower-case pinyin without spaces ("北京" gives "beijing"),
 * through the platform's ICU Han-Latin transliteration. Latin letters and digits pass through
 * (lower-cased).
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        String latin;
        synchronized (transliterator) {
            latin = transliterator.transliterate(text);
        }
        StringBuilder sb = new StringBuilder(latin.length());
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString().toLowerCase(Locale.US);
    }
}
