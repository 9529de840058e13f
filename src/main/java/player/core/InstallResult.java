/*
 * The outcome of a core install: code -1 means success, and the message holds the error text.
 */
package player.core;

public final class InstallResult {

  public int code;
  String message;

  public InstallResult(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
