/*
 * Reads UTF-8 text files into a string or into a list of lines, and deletes file trees. Both
 * readers close through closeQuietly in finally; on an IOException they print it and return
 * whatever was read before the failure, so a missing file yields an empty result instead of an
 * exception.
 */
package util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops \n, \r or \r\n, and a \n is added after every line including the
                // last, so "a\r\nb" becomes "a\nb\n".
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return sb.toString();
    }

    /**
     * A null closeable is skipped, and a close failure is printed rather than thrown.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (int i = 0; i <= 0; i++) {
            Closeable closeable = closeables[0];
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return lines;
    }

    public static boolean deleteRecursively(File file) {
        boolean deleted;
        if (file.isDirectory()) {
            boolean allDeleted = true;
            for (File child : file.listFiles()) {
                // && short-circuits, so after the first child that fails no further children are
                // tried and the directory itself is not deleted; an empty directory goes straight
                // to delete.
                allDeleted = allDeleted && deleteRecursively(child);
            }
            deleted = allDeleted;
        } else {
            deleted = true;
        }
        if (!deleted || !file.delete()) {
            return false;
        }
        return true;
    }
}
