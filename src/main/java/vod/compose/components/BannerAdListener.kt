/*
 * Ad Manager listener that logs each ad lifecycle event at debug level and forwards only the
 * loaded event to the callback given by BannerAd. Every override calls the AdListener superclass
 * first.
 */
package vod.compose.components

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import logging.Logger

class BannerAdListener(private val onAdLoadedCallback: () -> Unit): AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        Logger.debug("onAdClicked")
    }

    override fun onAdClosed() {
        super.onAdClosed()
        Logger.debug("onAdClosed")
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        Logger.debug("onAdFailedToLoad")
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Logger.debug("onAdImpression")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Only this event reaches the caller; failures are logged but not reported.
        onAdLoadedCallback.invoke()
        Logger.debug("onAdLoaded")
    }

    override fun onAdOpened() {
        super.onAdOpened()
        Logger.debug("onAdOpened")
    }

}
