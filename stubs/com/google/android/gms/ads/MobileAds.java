// Stand-in for the Google Mobile Ads SDK (not served here): no ad network is reached, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  /**
   * The SDK's MobileAds has no such field; here only initialize sets it.
   */
  public static volatile boolean initialized;

  public static void initialize(Context context) {
    initialized = true;
  }
}
