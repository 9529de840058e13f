/*
 * Hosts a Google Ad Manager banner inside Compose. The factory builds and configures one
 * AdManagerAdView. It requests an ad only when the supplied AdData yields both a unit id and a
 * request. A BannerAdListener reports loads back to the caller, and the view is destroyed when
 * released.
 */
package vod.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.config.AdData
import nz.co.valralor.vod.models.config.AdParamsManager

@Composable
fun BannerAd(modifier: Modifier, onAdLoaded: () -> Unit, adData: AdData?, adSize: AdSize) {
    AndroidView(modifier = modifier, factory = { context ->

        val adView = AdManagerAdView(context)
        if (MediaApp.requireApp().isTablet()) {
            // On tablets the passed adSize is ignored and both sizes are offered, so the ad server
            // may fill either one.
            adView.setAdSizes(AdSize(970, 120), AdSize(728, 90))
        } else {
            adView.setAdSizes(adSize)
        }
        val adRequest = adData?.let { with(AdParamsManager) { AdManagerAdRequest.Builder().constructAdParamSting(it) }.build() }
        val adUnitId = adData?.let { AdParamsManager.constructAdUnitId(it) }

        if (adUnitId != null) {
            adView.adUnitId = adUnitId
            if (adRequest != null) {
                adView.loadAd(adRequest)
            }
        }

        adView.adListener = BannerAdListener(onAdLoaded)
        return@AndroidView adView

    }, onRelease = { adView -> adView.destroy() })
}
