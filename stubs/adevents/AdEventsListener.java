// Stand-in for the JW Player Android SDK's internals (not served here): where the ad plugins
// report an ad's events to the web player, each as JSON text.
package adevents;

public interface AdEventsListener {
    void sendEvent(String json);

    void sendPlay(String json);

    void sendPause(String json);

    void sendProgress(String json);

    void sendError(String json);

    void onAdLoaded(String json);

    void onAdBreakStarted(String json);

    void onAdBreakStart(String json);

    void onAdBreakEnded(String json);

    void onAdBreakEnd(String json);

    void onAdClicked(String json);

    void onAdClick(String json);

    void onAdComplete(String json);

    void onAdSkipped(String json);

    void onAdViewableImpression(String json);
}
