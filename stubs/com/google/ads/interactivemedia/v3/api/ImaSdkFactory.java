// Stand-in for Google's IMA SDK (not served here): what makes its settings, requests, display
// containers and loaders. No ad is ever requested or shown; the loaders it makes report nothing.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Both arguments are ignored here, while IMA's container keeps the view and player.
     */
    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer();
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public StreamDisplayContainer createStreamDisplayContainer() {
        return new StreamDisplayContainer();
    }

    /**
     * Keys and ids are ignored here, as in the VOD request below, while IMA stores them in the
     * request.
     */
    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        return new StreamRequest();
    }

    public StreamRequest createVodStreamRequest(String cmsId, String videoId, String apiKey) {
        return new StreamRequest();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new AdsLoader();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, StreamDisplayContainer container) {
        return new AdsLoader();
    }
}
