package ads.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Its state persists across calls, so channel and episode apply to every later report until set
 * again.
 */
object LsaiAdErrorReporter {

    private var channelId: String? = null
    private var episodeId: String? = null
    private var lastApiError: Throwable? = null

    /**
     * Stores an API error so that its message is included in the next logged request error.
     */
    fun recordApiError(apiError: Throwable) {
        // Only the latest error is kept, and it is cleared after the next logRequestError, so it
        // appears in one report only.
        this.lastApiError = apiError
    }

    fun setChannelAndEpisode(
        channelId: String?,
        episodeId: String?,
    ) {
        this.channelId = channelId
        this.episodeId = episodeId
    }

    fun logRequestError(lsaiAdRequestError: LsaiAdRequestError) {
        val message = buildString {
            append("LSAI ad request error")
            append(" channelId: $channelId")
            append(" episodeId: $episodeId")
            append(" adErrorType: ${lsaiAdRequestError.adErrorType}")
            append(" errorMessage: ${lsaiAdRequestError.errorMessage}")
            // Prints "null" when no API error was recorded since the last report.
            append(" apiErrorMessage : ${lastApiError?.localizedMessage}")
        }

        FirebaseCrashlytics.getInstance().log(message)

        // Send any previous unsent reports
        FirebaseCrashlytics.getInstance().sendUnsentReports()

        // Clear reported error
        lastApiError = null
    }
}
