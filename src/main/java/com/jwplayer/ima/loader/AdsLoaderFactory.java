/*
 * Creates a client-side IMA ads loader for a given ad player and view container, with the error
 * and loaded listeners already attached, so the caller can request ads as soon as it returns. Each
 * call creates a new display container and loader.
 */
package com.jwplayer.ima.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.ima.JwAdPlayer;

public final class AdsLoaderFactory {
    public static AdsLoader createAdsLoader(ImaSdkFactory sdkFactory, ViewGroup adsContainer, JwAdPlayer videoPlayer, Context context, ImaSdkSettings imaSdkSettings, AdErrorEvent.AdErrorListener adErrorListener, AdsLoader.AdsLoadedListener adsLoadedListenerconvenience) {
        // The display container links the view group that ads are drawn in with the player that
        // plays them.
        AdDisplayContainer displayContainer = ImaSdkFactory.createAdDisplayContainer(adsContainer, videoPlayer);
        AdsLoader loader = sdkFactory.createAdsLoader(context, imaSdkSettings, displayContainer);
        loader.addAdErrorListener(adErrorListener);
        loader.addAdsLoadedListener(adsLoadedListenerconvenience);
        return loader;
    }

}
