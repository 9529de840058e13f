// Stand-in for the Google Cast sender SDK (not served here): the options of the cast framework.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
  private String receiverApplicationId;
  private boolean stopReceiverApplicationWhenEndingSession;
  private CastMediaOptions castMediaOptions;

  private CastOptions() {
  }

  public String getReceiverApplicationId() {
    return receiverApplicationId;
  }

  public boolean getStopReceiverApplicationWhenEndingSession() {
    return stopReceiverApplicationWhenEndingSession;
  }

  public CastMediaOptions getCastMediaOptions() {
    return castMediaOptions;
  }

  public static class Builder {
    private final CastOptions options = new CastOptions();

    public Builder setReceiverApplicationId(String receiverApplicationId) {
      options.receiverApplicationId = receiverApplicationId;
      return this;
    }

    public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) {
      options.stopReceiverApplicationWhenEndingSession = stop;
      return this;
    }

    public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
      options.castMediaOptions = castMediaOptions;
      return this;
    }

    /**
     * Hands back the one object this builder fills, so setter calls after build still change it;
     * the Cast SDK's build makes a new CastOptions.
     */
    public CastOptions build() {
      return options;
    }
  }
}
