/*
 * Callback that receives the boolean outcome of the can-play-ads check.
 */
package com.jwplayer.ima;

public interface CanPlayAdsListener {
    void onResult(boolean canPlayAds);
}
