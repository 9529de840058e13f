/*
 * Holds Gson-parsed watch histories keyed by show id and decides which WatchState a show should
 * resume from. Lookups go through findStateByShowId. getWatchStateByShow then chooses between an
 * EasyWatch override, the last stored entry, its nextUp or a fresh zero-position state.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class WatchStateHistory(@SerializedName("showHistory") val showHistory: Map<String, List<WatchState?>?>?) {

    /**
     * Builds a state at position 0 with isComplete false, so its state is NONE.
     */
    private fun getDefaultWatchState(
        ShowId: String,
        VideoId: String?,
        SeasonId: String? = null,
        BrightCoveId: String? = null,
        VideoTitle: String? = null,
        VodClassification: String? = null,
        ClassificationWarnings: String? = null
    ): WatchState {
        return WatchState(videoId = VideoId,
            brightcoveId = BrightCoveId,
            videoTitle = VideoTitle,
            currentPosition = 0,
            isComplete = false,
            seasonId = SeasonId,
            vodClassification = VodClassification,
            classificationWarnings = ClassificationWarnings,
            showId = ShowId)
    }

    /**
     * Takes video id, title and classification from easyWatch but keeps the stored progress.
     * Dividing currentPositionMs by 1000 gives back the stored position value.
     */
    private fun getOverrideEasyWatchState(easyWatch: EasyWatch?, watchState: WatchState): WatchState {
        return WatchState(videoId = easyWatch?.videoId,
            brightcoveId = watchState.brightcoveId,
            videoTitle = easyWatch?.videoTitle,
            currentPosition = watchState.currentPositionMs/1000,
            isComplete = watchState.isComplete,
            showId = watchState.showId,
            seasonId = watchState.seasonId,
            vodClassification = easyWatch?.vodClassification,
            classificationWarnings = easyWatch?.classificationWarnings)
    }

    /**
     * Returns null when there is no history map or no entry for the show.
     */
    fun findStateByShowId(showId: String): List<WatchState?>? {
        return showHistory?.get(showId)
    }

    fun findStateByVideoId(showId: String, videoId: String?): WatchState? {
        // Returns the first match only. A null videoId matches entries whose videoId is also null.
        return findStateByShowId(showId)?.firstOrNull { it?.videoId == videoId }
    }

    fun getWatchStateByShow(showId: String, easyWatch: EasyWatch?): WatchState? {
        val listWatchState = findStateByShowId(showId)
        // When overriding is requested or nothing is stored, stored progress is reused only for a
        // matching easyWatch video. Otherwise a fresh state is built from easyWatch.
        if (easyWatch?.overrideHistory == true || listWatchState.isNullOrEmpty()) {
            val findState = listWatchState?.find { it?.videoId == easyWatch?.videoId }
            if (findState != null) return getOverrideEasyWatchState(easyWatch, findState)
            return getDefaultWatchState(showId, easyWatch?.videoId, null, null, easyWatch?.videoTitle, easyWatch?.vodClassification, easyWatch?.classificationWarnings)
        }
        // Reached only with a non-empty list, and it takes the last entry in the list.
        val watchState = listWatchState.last()
        // Writes the show id into the stored instance itself, so it persists in this history.
        if (watchState != null && watchState.showId.isNullOrEmpty()) {
            watchState.showId = showId
        }
        // Only an explicit false resumes the stored entry. A null or true isComplete falls through
        // to the next-up logic.
        if (watchState?.isComplete == false) {
            return watchState
        }else {
            if (watchState?.nextUp != null) {
                // Starts the next-up video from position 0 with the ids and classification that
                // NextUp supplies.
                return getDefaultWatchState(showId, watchState.nextUp.videoId, watchState.nextUp.seasonId, watchState.nextUp.brightcoveId, watchState.nextUp.videoTitle, watchState.nextUp.vodClassification, watchState.nextUp.classificationWarnings)
            }
            // With no nextUp available, it falls back to a fresh state for the easyWatch video.
            return getDefaultWatchState(showId, easyWatch?.videoId, null, null, easyWatch?.videoTitle, easyWatch?.vodClassification, easyWatch?.classificationWarnings)
        }
    }
}
