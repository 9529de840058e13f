// Stand-in for the Brightcove player SDK's error messages: the message key itself.
package com.brightcove.player.util;

public final class ErrorUtil {
  private ErrorUtil() {
  }

  public static String getMessage(String key) {
    return key;
  }
}
