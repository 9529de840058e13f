// Stand-in for the Google Cast sender SDK (not served here): a receiver device. Tests make one and add it to the
// shared CastContext (CastContext.addDevice) to have a device in range.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
  private final String deviceId;
  private final String friendlyName;

  public CastDevice(String deviceId, String friendlyName) {
    this.deviceId = deviceId;
    this.friendlyName = friendlyName;
  }

  /** The device a media route stands for; the stand-in's routes carry none. */
  public static CastDevice getFromBundle(Bundle extras) {
    // Always null here, whatever the bundle holds; the SDK returns the device stored in the
    // route's extras.
    return null;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  @Override
  public String toString() {
    return "CastDevice{" + deviceId + ", " + friendlyName + "}";
  }
}
