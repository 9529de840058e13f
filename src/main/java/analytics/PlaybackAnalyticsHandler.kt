/*
 * Turns a stream of media states into playback analytics calls. Repeated states are dropped first,
 * and scan then keeps a sliding pair of the previous and current state so each emission can
 * compare them. Leaving an episode is reported as a stop for the previous episode. The current
 * state's event then decides whether a start, a content start or a pause is reported. While
 * casting, or for media that is not an EpisodeVideoModel, the episode id is null and no start or
 * pause calls are made.
 */
package analytics

import ads.logging.AdLogger
import ads.logging.NoneOption
import ads.logging.Option
import ads.logging.Some
import ads.logging.tagOf
import app.analytics.PlaybackTrackerProvider
import app.service.ShowService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.BiPredicate
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.UpNextRequest

class PlaybackAnalyticsHandler(
    private val showService: ShowService
) {

    /**
     * Scan step that shifts the window by one: the old current state becomes the previous one and
     * the new state becomes current, for example (A, B) plus C gives (B, C).
     */
    private class PairAccumulator :
        BiFunction<Pair<Option<MediaState?>, Option<MediaState?>>, MediaState, Pair<Option<MediaState?>, Option<MediaState?>>> {

        fun accumulate(
            curr: Pair<Option<MediaState?>, Option<MediaState?>>,
            next: MediaState
        ): Pair<Option<MediaState?>, Option<MediaState?>> = curr.second to Some(next)

        override fun apply(
            curr: Pair<Option<MediaState?>, Option<MediaState?>>,
            next: MediaState
        ): Pair<Option<MediaState?>, Option<MediaState?>> = accumulate(curr, next)

        companion object {
            // Holds no state, so one shared instance serves every subscription.
            val instance = PairAccumulator()
        }
    }

    private val tag = tagOf("PlaybackAnalyticsHandler")
    /**
     * Null while casting or when the playing media is not an EpisodeVideoModel, so those states
     * count as having no episode.
     */
    private fun getEpisodeModel(
        curr: MediaState
    ): EpisodeVideoModel? =
        if (!curr.isCasting) curr.currentPlayingMedia() as? EpisodeVideoModel else null

    private fun getEpisodeId(
        curr: MediaState
    ): EpisodeVideoModelId? = getEpisodeModel(curr)?.id()

    /**
     * Two neighbouring states count as equal, and the later one is skipped, only when both the
     * episode id and the triggered event match; a change in position alone emits nothing.
     */
    private fun installHandler(
        states: Observable<MediaState>,
        trackerProvider: PlaybackTrackerProvider
    ) = states.distinctUntilChanged(
        BiPredicate { lhs, rhs ->
            getEpisodeId(lhs) == getEpisodeId(rhs) &&
                lhs.triggeredEvent() == rhs.triggeredEvent()
        }
    ).scan(NoneOption to NoneOption, PairAccumulator.instance)
        .subscribe { (l, c) ->
            // Verbose-level log
            if (2 >= AdLogger.minLevel) {
                AdLogger.output(2, tag, "Last state = $l, curr state = $c", null)
            }
            // A stop is reported only when the previous state had an episode and the current one
            // has a different id or none; starting from nothing reports no stop.
            if (l.value?.let { getEpisodeId(it) } != c.value?.let { getEpisodeId(it) } &&
                l.value?.let { getEpisodeId(it) } != null
            ) {
                // The cast is sound because a non-null id means the previous state was not casting
                // and held an EpisodeVideoModel; the last argument says whether the change came
                // from the end of playback.
                trackerProvider.tracker().trackVideoStop(
                    l.value!!.currentPlayingMedia() as EpisodeVideoModel,
                    l.value!!.calculateCurrentPositionMs(),
                    UpNextRequest.from(l.value!!),
                    c.value?.triggeredEvent() == Event.PlaybackEnd
                )
            }
            if (c.value != null) {
                if (!c.value!!.isCasting && c.value!!.currentPlayingMedia() is EpisodeVideoModel) {
                    val episode = c.value!!.currentPlayingMedia() as EpisodeVideoModel
                    val event = c.value!!.triggeredEvent()
                    // A load, or returning from a cast, reports both playback start and content
                    // start, with the flag telling the two apart; a resume only reports content
                    // start.
                    if (event is Event.MediaLoaded || event is Event.CastDisconnected) {
                        trackerProvider.tracker().trackVideoPlaybackStarted(
                            episode,
                            event is Event.CastDisconnected,
                            UpNextRequest.from(c.value!!)
                        )
                        trackerProvider.tracker().trackVideoContentStarted(
                            episode,
                            UpNextRequest.from(c.value!!)
                        )
                    } else if (event is Event.Resume) {
                        trackerProvider.tracker().trackVideoContentStarted(
                            episode,
                            UpNextRequest.from(c.value!!)
                        )
                    } else if (event == Event.Pause) {
                        trackerProvider.tracker().trackVideoPaused(episode)
                    }
                }
            }
        }

    /**
     * The handler's only subscription is wrapped in a CompositeDisposable, and disposing the
     * result stops all tracking.
     */
    fun subscribe(
        states: Observable<MediaState>,
        trackerProvider: PlaybackTrackerProvider
    ): Disposable = CompositeDisposable().apply {
        add(installHandler(states, trackerProvider))
    }
}
