/*
 * Reads a whole file as UTF-8 text and turns every failure into an empty result.
 */
package com.lorrarex.zeus.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The file's text, or "" when it is missing or can't be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // isFile() is false for directories and missing paths alike, so both return "" without any
        // attempt to read.
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
