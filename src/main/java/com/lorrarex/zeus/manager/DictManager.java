/*
 * Reads the word base once into a set and records its longest word, which bounds the window match
 * tries. match can run before load ends: with no words and a longest of 0, every character is
 * copied through unmarked.
 */
package com.lorrarex.zeus.manager;

import android.content.Context;

import com.lorrarex.zeus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The word base: the words the server has clips for, one a line in res/raw/word_base.txt.
 */
public class DictManager {
    /**
     * Written only after every word is added; since it is volatile, a thread that reads true also
     * sees the full set and longest.
     */
    public static volatile boolean loaded = false;
    private static final Set<String> words = new HashSet<>();
    private static int longest;

    public static void load(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.word_base), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim();
                if (!word.isEmpty()) {
                    words.add(word);
                    longest = Math.max(longest, word.length());
                }
            }
        } catch (IOException e) {
            // An unreadable file throws here, before loaded is set, so loaded stays false.
            throw new IllegalStateException(e);
        }
        loaded = true;
    }

    public static boolean contains(String word) {
        return words.contains(word);
    }

    /**
     * Finds the word base's words in text by forward maximum matching. Each word found stands
     * between commas and is followed by marker; other characters stay as they are. Markers already
     * in text are dropped first, so the markers of the result count the words found.
     */
    public static String match(String text, String marker) {
        String plain = text.replace(marker, "");
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < plain.length()) {
            // Tries the longest slice first and shrinks it by one until the set holds it. E.g.
            // with ab, abc and d in the base and longest 3, xabcd becomes x,abc+marker,,d+marker,
            // because x has no match and abc beats ab.
            int length = Math.min(longest, plain.length() - i);
            while (length > 0 && !words.contains(plain.substring(i, i + length))) {
                length--;
            }
            if (length == 0) {
                result.append(plain.charAt(i));
                i++;
            } else {
                result.append(',').append(plain, i, i + length).append(marker).append(',');
                i += length;
            }
        }
        return result.toString();
    }
}
