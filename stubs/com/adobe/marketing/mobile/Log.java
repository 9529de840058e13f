// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a part of the event hub
// that the copied Core dispatches to; plain, as no job runs Core (the app goes through MobileCore).
package com.adobe.marketing.mobile;

final class Log {
  private Log() {
  }

  static void setLoggingService(LoggingService loggingService) {
  }

  /**
   * Dropped here, like every log call; the SDK's Log forwards to its logging service.
   */
  static void error(String tag, String format, Object... params) {
  }

  static void warning(String tag, String format, Object... params) {
  }

  static void debug(String tag, String format, Object... params) {
  }

  static void trace(String tag, String format, Object... params) {
  }
}
