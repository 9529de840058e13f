/*
 * Holds a next episode and a list of recommended episodes parsed from JSON. It also holds a video
 * id that is set after construction and is excluded from serialization because it is transient.
 */
package nz.co.minonia.common.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendedVideo {
    @SerializedName("nextVideo")
    public final Episode nextEpisode;

    @SerializedName("recommendedVideos")
    public final List<Episode> recommendedVideos;

    private transient String videoId;

    public RecommendedVideo(Episode nextEpisode, List<Episode> recommendedVideos) {
        this.nextEpisode = nextEpisode;
        this.recommendedVideos = recommendedVideos;
    }

    public final Episode firstRecommendedVideo() {
        // A null or empty list yields null rather than throwing.
        if (recommendedVideos == null || recommendedVideos.isEmpty()) {
            return null;
        }

        return recommendedVideos.get(0);
    }

    public String getVideoId() {
        // Throws NullPointerException unless setVideoId has first been called with a non-null
        // value.
        return Preconditions.checkNotNull(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
