// Stand-in for the Google Mobile Ads SDK (not served here): a banner view that never fills; a load reaches no ad network.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
  private String adUnitId;
  private AdListener adListener;

  public AdManagerAdView(Context context) {
    super(context);
  }

  /**
   * Sizes are dropped here, while the SDK's view keeps them and returns them from getAdSizes.
   */
  public void setAdSizes(AdSize... sizes) {
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdManagerAdRequest request) {
  }

  public void destroy() {
    adListener = null;
  }
}
