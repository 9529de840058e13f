// Stand-in for the Google Mobile Ads SDK (not served here): the size of a banner.
package com.google.android.gms.ads;

public final class AdSize {
  /**
   * Width and height are dropped here, while the SDK's AdSize keeps them for getWidth and
   * getHeight.
   */
  public AdSize(int width, int height) {
  }
}
