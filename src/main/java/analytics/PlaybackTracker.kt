/*
 * Samples playing media once a second and reports its position as progress. The latest state is
 * paired with a one-second timer, so it is re-read on every tick even when no new state arrives.
 * Ticks are kept only while playback is started and not casting. After a comparer on positions at
 * one instant, only live streams or positions of at least 1000 ms pass. Each state that gets
 * through is reported to the tracker and, for episodes, saved to the account's watch history.
 */
package analytics

import app.analytics.PlaybackTrackerProvider
import app.rx.mainthread.MainThreadScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.PlaybackState

class PlaybackTracker(
    private val scheduler: Scheduler = MainThreadScheduler.mainThread()
) {
    /**
     * Reports nothing for live streams, which have no resumable position.
     */
    private class PositionSaver(private val trackerProvider: PlaybackTrackerProvider) :
        Consumer<MediaState> {

        private fun savePosition(state: MediaState) {
            if (!state.isLiveStream()) {
                trackerProvider.tracker()
                    .trackVideoProgress(
                        state.calculateCurrentPositionMs()
                    )
                // An episode's position also goes to the account's watch history.
                state.currentPlayingMedia()?.episode()?.let {
                    // The account broker may be null, and in that case the save is skipped.
                    MediaApp.requireApp().getAccountBroker()?.saveWatchProgress(it.videoId, it.externalMediaId, state.calculateCurrentPositionMs(), it.seasonId, it.vodClassification)
                }
            }
        }

        override fun accept(state: MediaState) {
            savePosition(state)
        }
    }

    private class HasPlayedPredicate : Predicate<MediaState> {

        /**
         * Live streams always pass; otherwise 999 ms is dropped and 1000 ms passes, so a barely
         * started video records no progress.
         */
        private fun isPastThreshold(state: MediaState): Boolean =
            state.isLiveStream() || state.calculateCurrentPositionMs() >= 1000

        override fun test(state: MediaState): Boolean = isPastThreshold(state)

        companion object {
            val instance = HasPlayedPredicate()
        }
    }

    private class PositionChangedComparator : BiPredicate<MediaState, MediaState> {

        /**
         * Both positions are computed at the same instant, taken from the left state's clock, so
         * only a real difference in playback position counts.
         */
        private fun isSamePosition(lhs: MediaState, rhs: MediaState): Boolean =
            lhs.calculateCurrentPositionMs(lhs.clock().elapsedRealtime()) ==
                rhs.calculateCurrentPositionMs(lhs.clock().elapsedRealtime())

        override fun test(lhs: MediaState, rhs: MediaState): Boolean =
            isSamePosition(lhs, rhs).not()

        companion object {
            val instance = PositionChangedComparator()
        }
    }

    private class IsStartedPredicate : Predicate<MediaState> {

        /**
         * Requires PlaybackState.Started while not casting, so pausing or casting stops the
         * progress samples.
         */
        private fun isStarted(curr: MediaState): Boolean =
            !curr.isCasting() && curr.playbackState() == PlaybackState.Started

        override fun test(state: MediaState): Boolean = isStarted(state)

        companion object {
            val instance = IsStartedPredicate()
        }
    }

    private class StateTickSelector : BiFunction<MediaState, Long, MediaState> {

        /**
         * The tick is ignored and the latest state is returned unchanged, so the timer only forces
         * a re-emission.
         */
        private fun tickState(
            state: MediaState,
            tick: Long
        ): MediaState = state

        override fun apply(state: MediaState, time: Long): MediaState =
            tickState(state, time)

        companion object {
            val instance = StateTickSelector()
        }
    }

    fun track(
        states: Observable<MediaState>,
        trackerProvider: PlaybackTrackerProvider
    ): Disposable = Observable.combineLatest(
        states,
        Observable.interval(0, 1, TimeUnit.SECONDS, scheduler),
        StateTickSelector.instance
    )
        .filter(IsStartedPredicate.instance)
        .distinctUntilChanged(PositionChangedComparator.instance)
        .filter(HasPlayedPredicate.instance)
        .subscribe(PositionSaver(trackerProvider))
}
