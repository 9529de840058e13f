// Stand-in for the Adobe Experience Platform mobile SDK (not served here): keeps in memory what the app tracks (actions, states, lifecycle, privacy status,
// advertising id, registered extensions) instead of sending it. A new application (setApplication)
// starts a new run with nothing recorded, in this class and in Identity and Media.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobileCore {
  /** A tracked action or state: its name and context data. */
  public static final class Hit {
    public final String name;
    public final Map<String, String> data;

    Hit(String name, Map<String, String> data) {
      this.name = name;
      this.data = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
    }

    @Override
    public String toString() {
      return name + " " + data;
    }
  }

  public static final List<Hit> actions = new ArrayList<>();
  public static final List<Hit> states = new ArrayList<>();
  /** "start" with its context data, or "pause", in order. */
  public static final List<Hit> lifecycle = new ArrayList<>();
  public static final List<String> registeredExtensions = new ArrayList<>();
  public static volatile MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
  public static volatile LoggingMode logLevel;
  public static volatile String advertisingIdentifier;
  public static volatile String appId;
  public static volatile boolean started;
  private static Application application;

  /**
   * A different application wipes every record here, in Identity and in Media; the SDK's
   * setApplication only hands the application over.
   */
  public static synchronized void setApplication(Application app) {
    if (application != app) {
      application = app;
      actions.clear();
      states.clear();
      lifecycle.clear();
      registeredExtensions.clear();
      privacyStatus = MobilePrivacyStatus.UNKNOWN;
      logLevel = null;
      advertisingIdentifier = null;
      appId = null;
      started = false;
      Identity.clear();
      Media.clear();
    }
  }

  public static void setPrivacyStatus(MobilePrivacyStatus status) {
    privacyStatus = status;
  }

  public static void setLogLevel(LoggingMode mode) {
    logLevel = mode;
  }

  /**
   * Calls completion at once with null here; the SDK calls it once its registered extensions have
   * booted.
   */
  public static void start(AdobeCallback<?> completion) {
    started = true;
    if (completion != null) {
      completion.call(null);
    }
  }

  /**
   * Only stored here; the SDK downloads the remote configuration for this id.
   */
  public static void configureWithAppID(String id) {
    appId = id;
  }

  public static String extensionVersion() {
    return "stand-in";
  }

  public static void trackAction(String action, Map<String, String> contextData) {
    actions.add(new Hit(action, contextData));
  }

  public static void trackState(String state, Map<String, String> contextData) {
    states.add(new Hit(state, contextData));
  }

  public static void lifecycleStart(Map<String, String> additionalContextData) {
    lifecycle.add(new Hit("start", additionalContextData));
  }

  public static void lifecyclePause() {
    lifecycle.add(new Hit("pause", null));
  }

  public static void setAdvertisingIdentifier(String advertisingId) {
    advertisingIdentifier = advertisingId;
  }

  static void register(String extension) throws InvalidInitException {
    if (application == null) {
      throw new InvalidInitException(extension + ": MobileCore.setApplication was not called");
    }
    registeredExtensions.add(extension);
  }
}
