/*
 * Fetches show, live TV and recommendation data through a Retrofit service and merges show and
 * recommendation responses with the account's watch-state history. getShowAndEpisode and
 * getRecommendedVideo zip the service call with the history Single from the account broker, so
 * each emits only after both succeed and fails if either fails. The zip functions write watch
 * states onto the fetched episodes in place and return the same objects. showsSubject holds an
 * expiring list of shows that clearShows resets.
 */
package app.account

import ads.logging.ExpiringValue
import ads.logging.tagOf
import androidx.core.util.Pair
import calladapter.RxCallAdapters
import app.interceptor.Preferences
import app.service.ShowService
import com.google.common.base.MoreObjects
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.LiveTv
import nz.co.minonia.common.model.RecommendedVideo
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.WatchStateHistory
import network.RetrofitBroker
import retrofit2.converter.gson.GsonConverterFactory

class ShowBroker(endpoint: String, httpClient: Preferences) : RetrofitBroker<ShowService>(endpoint, httpClient, ShowService::class.java, GsonConverterFactory.create(), RxCallAdapters.create()) {

    private val tag = tagOf("ShowBroker")

    /**
     * Finds the episode matching videoId inside the fetched show and sets its watch state from
     * history, keyed by showId (empty string when null) and videoId. A missing show or episode
     * throws NoSuchElementException, which inside zip becomes an error of the returned Single.
     */
    private fun findEpisode(showId: String?, videoId: String?, show: Show?, history: WatchStateHistory?): Pair<Show, Episode> {
        val episode = show?.findEpisodeByVideoId(videoId)
        if (show != null && episode != null) {

            // A null history leaves watchState null.
            episode.watchState = history?.findStateByVideoId(showId.orEmpty(), videoId!!)
            return Pair.create(show, episode)
        }
        throw NoSuchElementException()
    }

    /**
     * Created with an empty ExpiringValue so a new subscriber receives a value at once; clearShows
     * pushes a fresh empty one.
     */
    private var showsSubject: BehaviorSubject<ExpiringValue<List<Show>>> = BehaviorSubject.createDefault(ExpiringValue())

    private var shows: List<Show> = ArrayList()

    fun clearShows() {
        showsSubject.onNext(ExpiringValue())
    }

    fun getShowAndEpisode(showId: String?, videoId: String?): Single<Pair<Show, Episode>> {
        // The show request and the watch-state request run as separate sources;
        // ShowWatchStateZipper combines their results only after both emit.
        return Single.zip(service.getShow(showId), MediaApp.requireApp().getAccountBroker()!!.getWatchStateHistory(), ShowWatchStateZipper(showId, videoId))
    }

    fun getLiveTv(): Single<List<LiveTv>> {
        return service.liveTv.map(ChannelListExtractor)
    }

    fun getRecommendedVideo(videoId: String?): Single<RecommendedVideo> {
        // Watch states are attached first, then VideoIdAssigner overwrites the response's videoId
        // with the requested id, which may be null.
        return service.getRecommendedVideo(videoId).zipWith(MediaApp.requireApp().getAccountBroker()!!.getWatchStateHistory(), RecommendedVideoWatchStateMapper).map(VideoIdAssigner(videoId))
    }

    fun getShow(showId: String): Single<Show> {
        return service.getShow(showId)
    }

    private class VideoIdAssigner(private val videoId: String?) : io.reactivex.rxjava3.functions.Function<RecommendedVideo, RecommendedVideo> {
        @Throws(Exception::class)
        override fun apply(v: RecommendedVideo): RecommendedVideo {
            v.videoId = videoId
            return v
        }
    }

    private object ChannelListExtractor : io.reactivex.rxjava3.functions.Function<Channels, List<LiveTv>> {
        @Throws(Exception::class)
        override fun apply(channels: Channels): List<LiveTv> {
            // A response whose channel list is null maps to an empty list rather than null.
            return MoreObjects.firstNonNull(channels.channels, emptyList())
        }
    }

    /**
     * Declared inner so it can call the enclosing broker's findEpisode.
     */
    private inner class ShowWatchStateZipper(private val showId: String?, private val videoId: String?) : io.reactivex.rxjava3.functions.BiFunction<Show, WatchStateHistory, Pair<Show, Episode>> {
        @Throws(Exception::class)
        override fun apply(show: Show, history: WatchStateHistory): Pair<Show, Episode> {
            return findEpisode(showId, videoId, show, history)
        }
    }

    private object RecommendedVideoWatchStateMapper : io.reactivex.rxjava3.functions.BiFunction<RecommendedVideo, WatchStateHistory, RecommendedVideo> {
        @Throws(Exception::class)
        override fun apply(video: RecommendedVideo, watchHistory: WatchStateHistory): RecommendedVideo {
            // A null nextEpisode or a null recommendedVideos list is skipped; show ids fall back
            // to an empty string.
            video.nextEpisode?.let {
                it.watchState = watchHistory.findStateByVideoId(it.showId.orEmpty(), it.videoId)
            }
            video.recommendedVideos?.forEach {
                it.watchState = watchHistory.findStateByVideoId(it.showId.orEmpty(), it.videoId)
            }

            return video
        }
    }
}
