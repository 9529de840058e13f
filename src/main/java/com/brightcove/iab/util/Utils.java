/*
 * Utility helpers: one reads a whole input stream into a String, and one returns its argument or
 * throws if it is null.
 */
package com.brightcove.iab.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Utils {
    private static final String TAG = "Utils";

    private Utils() {
    }

    /**
     * Reads the whole stream as UTF-8 text, ending each line with '\n'.
     * Returns null if the stream cannot be read.
     */
    public static String getContent(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine);
                // readLine strips line terminators, so a '\n' is added after every line, including
                // the last: input "a\r\nb" comes back as "a\nb\n".
                sb.append('\n');
            }
            return sb.toString();
        } catch (Exception ignored) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static <T> T requireNonNull(T t) {
        if (t != null) {
            return t;
        }
        // Throwing null raises a NullPointerException, so a null argument fails right here rather
        // than wherever it is first used.
        throw null;
    }
}
