/*
 * Accepts a log message and discards it without any output.
 */
package util;

public class Logger {
    public static void log(String message) {
    }
}
