// Stand-in for the Google Cast sender SDK (not served here): the shared cast context. There is no device in range
// until a test adds one (addDevice); getSharedInstance() always answers, and getSharedInstance(ctx)
// also reads the app's OptionsProvider named in the manifest. A new application starts a new
// context with no device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
  public static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
  private static CastContext instance;

  private Context appContext;
  private CastOptions castOptions;
  private final SessionManager sessionManager = new SessionManager(this);
  private final List<CastDevice> devices = new ArrayList<>();
  private int castState = CastState.NO_DEVICES_AVAILABLE;

  private CastContext() {
  }

  public static synchronized CastContext getSharedInstance() {
    if (instance == null) {
      instance = new CastContext();
    }
    return instance;
  }

  public static synchronized CastContext getSharedInstance(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    CastContext shared = getSharedInstance();
    if (shared.appContext != null && shared.appContext != app) {
      shared = instance = new CastContext();
    }
    if (shared.appContext == null) {
      shared.appContext = app;
      shared.castOptions = readOptions(app);
    }
    return shared;
  }

  private static CastOptions readOptions(Context app) {
    try {
      ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      String provider = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
      // With no provider named, the options stay null here; the SDK throws IllegalStateException
      // when the OptionsProvider meta-data is absent.
      if (provider == null) {
        return null;
      }
      return ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(app);
    } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot read the cast options", e);
    }
  }

  public CastOptions getCastOptions() {
    return castOptions;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  public int getCastState() {
    return castState;
  }

  /** The routes a cast button offers. */
  public MediaRouteSelector getMergedSelector() {
    // Only the generic remote playback category here; the SDK's selector is tied to the receiver
    // application id in the cast options.
    return new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
  }

  /** The devices in range, in the order they appeared. */
  public List<CastDevice> getDevices() {
    return new ArrayList<>(devices);
  }

  /** A device comes into range. */
  public void addDevice(CastDevice device) {
    devices.add(device);
    updateCastState();
  }

  void updateCastState() {
    Session session = sessionManager.getCurrentSession();
    castState = session != null && session.isConnected() ? CastState.CONNECTED
        : session != null ? CastState.CONNECTING
        : devices.isEmpty() ? CastState.NO_DEVICES_AVAILABLE : CastState.NOT_CONNECTED;
  }
}
