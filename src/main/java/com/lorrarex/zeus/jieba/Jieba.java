/*
 * Bridges jieba and the word base: segment cuts free text, joinWords marks each word by whether
 * DictManager holds it, and JiebaCut re-cuts the output of DictManager.match while keeping its
 * marked words whole. normalize and filterText strip text for sending and counting.
 */
package com.lorrarex.zeus.jieba;

import com.huaban.analysis.jieba.JiebaSegmenter;
import com.lorrarex.zeus.manager.DictManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts text into words with jieba. A cut is written as its words joined by commas, each followed
 * by MARKER when the word base holds it and by "_" when it does not.
 */
public class Jieba {
    public static final String MARKER = "\u00e0\u256c";
    private static JiebaSegmenter segmenter;

    /**
     * The segmenter is built on first use and shared; the lock keeps two threads from building it
     * twice and serialises every cut.
     */
    private static synchronized List<String> cut(String text) {
        if (segmenter == null) {
            segmenter = new JiebaSegmenter();
        }
        return segmenter.sentenceProcess(text);
    }

    public static String segment(String text) {
        return joinWords(String.join(",", cut(text)));
    }

    /**
     * Marks comma-joined words as segment does; empty and blank words are dropped.
     */
    public static String joinWords(String words) {
        List<String> marked = new ArrayList<>();
        // For example, with a in the word base and b not, "a, ,b" gives a followed by MARKER, then
        // ",b_"; the blank middle word is dropped.
        for (String word : words.split(",")) {
            word = word.trim();
            if (!word.isEmpty()) {
                marked.add(word + (DictManager.contains(word) ? MARKER : "_"));
            }
        }
        return String.join(",", marked);
    }

    /**
     * Cuts a DictManager.match result: each marked word stays whole, the text between is cut by
     * jieba. The words come as a bracketed list of quoted words, e.g. ["a", "b"].
     */
    public static String JiebaCut(String matched) {
        List<String> quoted = new ArrayList<>();
        for (String part : matched.split(",")) {
            // Parts ending in MARKER are DictManager's words; empty parts come from the double
            // commas match writes between neighbouring words and from a leading comma, and are
            // skipped.
            if (part.endsWith(MARKER)) {
                quoted.add("\"" + part.substring(0, part.length() - MARKER.length()) + "\"");
            } else if (!part.isEmpty()) {
                for (String word : cut(part)) {
                    quoted.add("\"" + word + "\"");
                }
            }
        }
        return quoted.toString();
    }

    /**
     * The text as the server takes it: markers and white space dropped.
     */
    public static String normalize(String text) {
        return text.replace(MARKER, "").replaceAll("\\s+", "");
    }

    /**
     * The words of text: only what the 30-character count counts.
     */
    public static String extractWords(String text) {
        return filterText(text);
    }

    /**
     * Keeps digits, ASCII letters, CJK ideographs and parentheses.
     */
    public static String filterText(String text) {
        return text.replaceAll("[^(0-9a-zA-Z\\u4e00-\\u9fa5)]", "");
    }
}
