// Stand-in for the Google Mobile Ads SDK (not served here): a banner view that shows nothing. Every load ends, on the
// main looper, with onAdFailedToLoad and ERROR_CODE_NO_FILL, since no ad network is reached.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
  private AdSize[] adSizes = new AdSize[0];
  private String adUnitId;
  private AdListener adListener;
  private AdManagerAdRequest lastRequest;

  public AdManagerAdView(Context context) {
    super(context);
  }

  public void setAdSizes(AdSize... sizes) {
    adSizes = sizes.clone();
  }

  public AdSize[] getAdSizes() {
    return adSizes.clone();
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

  public AdManagerAdRequest getLastRequest() {
    return lastRequest;
  }

  public void loadAd(AdManagerAdRequest request) {
    if (adUnitId == null) {
      throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
    }
    lastRequest = request;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adListener != null) {
        adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
      }
    });
  }
}
