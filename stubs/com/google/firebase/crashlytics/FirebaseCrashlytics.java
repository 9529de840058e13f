// Stand-in for Firebase Crashlytics (not served here): keeps the log lines, keys and exceptions
// that the app reports in memory instead of sending them to a crash-reporting service.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public final List<String> logs = new ArrayList<>();
  public final Map<String, String> customKeys = new LinkedHashMap<>();
  public final List<Throwable> exceptions = new ArrayList<>();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    logs.add(message);
  }

  public void setCustomKey(String key, String value) {
    customKeys.put(key, value);
  }

  public void recordException(Throwable throwable) {
    exceptions.add(throwable);
  }

  /**
   * Drops the logs and exceptions but keeps the custom keys; nothing is sent, whereas the SDK
   * uploads the pending reports.
   */
  public void sendUnsentReports() {
    logs.clear();
    exceptions.clear();
  }
}
