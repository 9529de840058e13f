// Stand-in for Google's IMA SDK (not served here): what tells the SDK how far the content has
// played.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
