/*
 * Static facade that forwards file reading, string writing and path queries to FileContentUtils
 * and FilePathUtils without adding behaviour.
 */
package app.file;

import java.io.File;
import java.nio.charset.Charset;

public final class FileUtils extends FilePathUtils {
  public static byte[] readBytes(File file) {
    return FileContentUtils.readBytes(file);
  }

  /**
   * Every argument, including mask and the ignored object, goes to FileContentUtils.writeString
   * unchanged.
   */
  public static void writeString(File file, String text, Charset charset, int mask, Object ignored) {
    FileContentUtils.writeString(file, text, charset, mask, ignored);
  }

  public static boolean isHidden(File file) {
    return FilePathUtils.isHidden(file);
  }

  public static String getExtension(File file) {
    return FilePathUtils.getExtension(file);
  }

  public static File resolve(File base, String child) {
    return FilePathUtils.resolve(base, child);
  }
}
