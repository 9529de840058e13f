// Stand-in for Google Play services' advertising id (not served here): this machine has no Play
// services, so every device reads as having no advertising id and limited ad tracking.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

  /**
   * This returns at once, while the Play services call blocks and throws when run on the main
   * thread.
   */
  public static Info getAdvertisingIdInfo(Context context) {
    return new Info(null, true);
  }

  public static class Info {
    private final String id;
    private final boolean limitAdTracking;

    public Info(String id, boolean limitAdTracking) {
      this.id = id;
      this.limitAdTracking = limitAdTracking;
    }

    public String getId() {
      return id;
    }

    public boolean isLimitAdTrackingEnabled() {
      return limitAdTracking;
    }
  }
}
