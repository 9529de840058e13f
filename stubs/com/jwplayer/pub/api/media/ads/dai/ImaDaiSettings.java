// Stand-in for the JW Player Android SDK (not served here): the IMA DAI stream an item asks for: a
// live asset key, or a CMS and video id, with its API key, type and ad tag parameters.
package com.jwplayer.pub.api.media.ads.dai;

import java.util.Map;

public class ImaDaiSettings {
    public enum StreamType {
        HLS, DASH
    }

    private final String assetKey;
    private final String cmsId;
    private final String videoId;
    private final String apiKey;
    private final StreamType streamType;
    private final Map<String, String> adTagParameters;

    public ImaDaiSettings(String assetKey, String cmsId, String videoId, String apiKey, StreamType streamType,
                          Map<String, String> adTagParameters) {
        this.assetKey = assetKey;
        this.cmsId = cmsId;
        this.videoId = videoId;
        this.apiKey = apiKey;
        this.streamType = streamType;
        this.adTagParameters = adTagParameters;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getCmsId() {
        return cmsId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public Map<String, String> getAdTagParameters() {
        return adTagParameters;
    }
}
