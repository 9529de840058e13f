/*
 * Response model for the next video and a list of recommended videos, filled by Gson from
 * nextVideo and recommendedVideos. The transient videoId is skipped by Gson, so callers must set
 * it with setVideoId before calling getVideoId.
 */
package nz.co.valralor.vod.models;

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
		// Returns null for both a missing list and an empty one, so callers only need one check.
		if (recommendedVideos == null || recommendedVideos.isEmpty()) return null;
		return recommendedVideos.get(0);
	}

	public String getVideoId() {
		// Guava's checkNotNull throws NullPointerException when setVideoId has not been called or
		// was given null.
		return Preconditions.checkNotNull(videoId);
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
