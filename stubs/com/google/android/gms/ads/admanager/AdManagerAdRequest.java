// Stand-in for the Google Mobile Ads SDK (not served here): an ad request; its targeting goes nowhere.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {
  public static class Builder {
    public Builder addCustomTargeting(String key, String value) {
      return this;
    }

    public AdManagerAdRequest build() {
      return new AdManagerAdRequest();
    }
  }
}
