/*
 * Turns a stream of media states into ad tracking calls at each ad and ad break boundary.
 * trackStates drops states whose current break matches the one before, then folds the rest through
 * AdBreakScanner. The scanner compares the break held in the last AdPodState with the new state's
 * break. It fires completion calls for the old ad and break before start calls for the new ones,
 * then returns a fresh AdPodState or NoneOption as the next fold value. AdBreakLogger logs every
 * fold value.
 */
package analytics

import ads.logging.AdLogger
import ads.logging.NoneOption
import ads.logging.Option
import ads.logging.Some
import ads.logging.tagOf
import app.analytics.PlaybackTrackerProvider
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.AdBreak
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.UpNextRequest

/**
 * Tracks each Ad Break as it plays out
 */
internal object AdBreakAnalytics {

    private val TAG = tagOf("AdBreakAnalyticsHandler")

    /**
     * States outside any break both yield null, so they also count as the same break.
     */
    private fun isSameAdBreak(currentState: MediaState, nextState: MediaState): Boolean {
        return getCurrentAdBreak(currentState) == getCurrentAdBreak(nextState)
    }

    /**
     * A break is returned only when not casting and its index is non-null and at least zero;
     * casting or an index of -1 gives null, which the scanner treats as no break.
     */
    private fun getCurrentAdBreak(state: MediaState): AdBreak? =
        state.currentAdBreak()?.takeIf { !state.isCasting() && it.adBreakIndex() != null && it.adBreakIndex()!! >= 0 }

    /** Prevent Ad tracking when the local player has been detached */
    private fun MediaState.isNotDetached() = this.triggeredEvent() !is Event.LocalPlayerDetached

    /**
     * Holds the last break seen, its index and the clock value when that break began. The scanner
     * assigns state right after construction, and equals and hashCode leave it out, so two pod
     * states differ only by time, break or index.
     */
    class AdPodState(val clockTimeMillis: Long, val adBreak: AdBreak, val adBreakIndex: Int) {
        lateinit var state: MediaState

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdPodState) return false

            if (clockTimeMillis != other.clockTimeMillis) return false
            if (adBreak != other.adBreak) return false
            if (adBreakIndex != other.adBreakIndex) return false

            return true
        }

        override fun hashCode(): Int {
            var result = clockTimeMillis.hashCode()
            result = 31 * result + adBreak.hashCode()
            result = 31 * result + adBreakIndex
            return result
        }

        override fun toString(): String {
            return "AdPodState(clockTimeMills=$clockTimeMillis, adBreak=$adBreak, adBreakIndex=$adBreakIndex)"
        }


    }

    internal class AdBreakScanner(
        private val provider: PlaybackTrackerProvider,
    ) : BiFunction<Option<AdPodState?>, MediaState, Option<AdPodState?>> {

        /**
         * If the remembered break equals the new one, previous passes through unchanged with no
         * tracker call. Otherwise completions run before starts: moving from break 1 ad 0 to break
         * 1 ad 1 fires ad complete for ad 0 and ad start for ad 1, but no break call.
         */
        override fun apply(previous: Option<AdPodState?>, state: MediaState): Option<AdPodState?> {
            val nextAdBreak = getCurrentAdBreak(state)
            val previousAdBreak = previous.value?.state?.let { getCurrentAdBreak(it) }

            //Do not handle states that are duplicates
            if (previousAdBreak == nextAdBreak) { return previous }

            // Handle Ad Complete
            if (state.isNotDetached()) {
                if (previousAdBreak != null) {
                    // A null next break also counts as a change, since previousAdBreak came
                    // through getCurrentAdBreak and so has a non-null index.
                    val isAdPodChanged = (previousAdBreak.adBreakIndex() != nextAdBreak?.adBreakIndex() ||
                            nextAdBreak?.currentPlayingAdIndex() != previousAdBreak.currentPlayingAdIndex())

                    if (isAdPodChanged) {
                        val episodeVideoModel = previous.value?.state?.currentPlayingMedia() as EpisodeVideoModel
                        // sink is called only when AdLogger.minLevel is 1 or lower.
                        if (1 >= AdLogger.minLevel) {
                            AdLogger.output(1, TAG, "trackVideoAdComplete", null)
                        }
                        episodeVideoModel.episode()?.let { episode ->
                                provider.tracker().trackAdComplete(episode, episodeVideoModel.show(), previousAdBreak.currentPlayingAd(), previousAdBreak.currentPlayingAdIndex())
                            }

                    }
                }
            }

            // Handle Ad Break Complete
            if (state.isNotDetached()) {
                if (previousAdBreak != null) {
                    // A break ends only when its index changes, including when playback leaves
                    // breaks altogether.
                    val isAdPodChanged = (previousAdBreak.adBreakIndex() != nextAdBreak?.adBreakIndex())

                    if (isAdPodChanged) {
                        val episodeVideoModel = previous.value!!.state.currentPlayingMedia() as EpisodeVideoModel
                        // Number of ads reached in the break, from the zero-based playing index:
                        // index 2 gives 3.
                        val adpodLastIndex = previousAdBreak.currentPlayingAdIndex() + 1
                        // True only when the first cue point starts at position 0; with no cue
                        // points it is false.
                        val isFirstAdOrSingleAd = previous.value?.state?.cuePoints()?.firstOrNull()?.absoluteStartPosition() == 0L
                        // Time spent in the break is the current elapsedRealtime minus the clock
                        // stored when the break began, e.g. 45000 - 15000 = 30000 ms.
                        val completeBreakLengthMillis = previous.value!!.state.clock().elapsedRealtime() - previous.value!!.clockTimeMillis


                        if (1 >= AdLogger.minLevel) {
                            AdLogger.output(1, TAG, "trackVideoAdPodComplete", null)
                        }
                        episodeVideoModel.episode()?.let { episode ->
                            provider.tracker().trackAdBreakComplete(
                                episode,
                                episodeVideoModel.show(),
                                previousAdBreak.adBreakIndex()!!,
                                isFirstAdOrSingleAd,
                                adpodLastIndex,
                                completeBreakLengthMillis,
                                UpNextRequest.from(previous.value!!.state)
                            )
                        }
                    }
                }
            }

            // Handle Adpod Start
            if (state.currentPlayingMedia() is EpisodeVideoModel) {
                // A null previous break also counts as a change, so the first break after content
                // fires a start.
                if (nextAdBreak != null && previousAdBreak?.adBreakIndex() != nextAdBreak.adBreakIndex()) {
                    val episodeVideoModel = state.currentPlayingMedia() as EpisodeVideoModel
                    if (1 >= AdLogger.minLevel) {
                        AdLogger.output(1, TAG, "trackVideoAdPodStart", null)
                    }
                    // Position is sent as calculateCurrentPositionMs divided by 1000, so 125000 ms
                    // gives 125.
                    episodeVideoModel.episode()?.let { episode ->
                        provider.tracker().trackAdBreakStart(
                            episode,
                            episodeVideoModel.show(),
                            nextAdBreak.adBreakIndex()!!,
                            state.cuePoints()?.firstOrNull()?.absoluteStartPosition() == 0L,
                            state.calculateCurrentPositionMs() / 1000 ,
                            nextAdBreak.numAds(),
                            UpNextRequest.from(state)
                        )
                    }
                }
            }

            //Handle Video Ad Start
            if (state.currentPlayingMedia() is EpisodeVideoModel) {
                if (nextAdBreak != null) {
                    // Any break change also changes this test, so an ad start accompanies every
                    // break start.
                    val isAdPodChanged = (previousAdBreak?.adBreakIndex() != nextAdBreak.adBreakIndex() ||
                            previousAdBreak?.currentPlayingAdIndex() != nextAdBreak.currentPlayingAdIndex())

                    if (isAdPodChanged) {
                        val episodeVideoModel = state.currentPlayingMedia() as EpisodeVideoModel
                        if (1 >= AdLogger.minLevel) {
                            AdLogger.output(1, TAG, "trackVideoAdStart", null)
                        }
                        episodeVideoModel.episode()?.let { episode ->
                                provider.tracker().trackAdStart(episode, episodeVideoModel.show(), nextAdBreak.currentPlayingAd() , nextAdBreak.currentPlayingAdIndex())
                            }

                        }
                    }
            }

            return if (nextAdBreak != null && state.currentPlayingMedia() is EpisodeVideoModel) {

                // The clock value is kept while the break index stays the same, so it marks the
                // break's first state. A new index takes clock().elapsedRealtime().
                val clockMillis = if (previous.value?.adBreakIndex == nextAdBreak.adBreakIndex())
                    previous.value!!.clockTimeMillis
                else
                    state.clock().elapsedRealtime()

                // state is set inside apply so the next fold step can read it through
                // previous.value.
                Some(AdPodState(clockMillis, nextAdBreak, nextAdBreak.adBreakIndex()!!).apply { this@apply.state = state })
            } else {
                // With no break or non-episode media the fold resets, and the next break takes a
                // fresh clock.
                NoneOption
            }
        }
    }

    /**
     * Logs every value the scan emits, including the NoneOption seed, when the log level admits
     * level 1.
     */
    object AdBreakLogger : Consumer<Option<AdPodState?>> {
        override fun accept(state: Option<AdPodState?>) {
            if (1 >= AdLogger.minLevel) {
                AdLogger.output(1, TAG, "Ad tracking state = $state", null)
            }
        }
    }

    fun trackStates(states: Flowable<MediaState>, provider: PlaybackTrackerProvider): Disposable {

        // scan emits the NoneOption seed first, then one result per state that passes the filter;
        // disposing the returned Disposable stops tracking.
        return states
            .distinctUntilChanged(BiPredicate { left, right -> isSameAdBreak(left, right) })
            .scan(NoneOption, AdBreakScanner(provider))
            .subscribe(AdBreakLogger)
    }
}
