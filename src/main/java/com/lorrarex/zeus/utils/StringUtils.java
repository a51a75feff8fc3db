/*
 * Two separate text checks: one counts the matches of one string inside another, the other tests
 * whether text is made only of symbols.
 */
package com.lorrarex.zeus.utils;

public class StringUtils {

    /**
     * How many times part stands in text, counting from left without overlaps.
     */
    public static int count(String text, String part) {
        int count = 0;
        int index = text.indexOf(part);
        while (index >= 0) {
            count++;
            // Searching again after the whole match keeps the count non-overlapping: count("aaaa",
            // "aa") is 2, not 3.
            index = text.indexOf(part, index + part.length());
        }
        return count;
    }

    /**
     * True when text holds no digit, ASCII letter or CJK ideograph.
     */
    public static boolean isSymbols(String text) {
        return !text.matches(".*[0-9a-zA-Z\\u4e00-\\u9fa5].*");
    }
}
