package ads.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

object SsaiAdErrorReporter {

    private var dataSource: String? = null
    private var lastApiError: Throwable? = null

    /**
     * Stores an API error so that its message is included in the next logged request error.
     */
    fun recordApiError(apiError: Throwable?) {
        // Passing null clears the stored error. It is also cleared after each logRequestError, so
        // each error appears in one report only.
        this.lastApiError = apiError
    }

    fun setDataSource(dataSource: String?) {
        this.dataSource = dataSource
    }

    fun logRequestError(ssaiAdRequestError: SsaiAdRequestError) {
        val message = buildString {
            // The data source persists across calls until setDataSource is called again.
            append("SSAI ad request error with data source: $dataSource")
            append("  showId: ${ssaiAdRequestError.showId}")
            append(" episodeId: ${ssaiAdRequestError.episodeId}")
            append(" adErrorType: ${ssaiAdRequestError.adErrorType}")
            append(" errorMessage: ${ssaiAdRequestError.errorMessage}")
            append(" apiErrorMessage : ${lastApiError?.localizedMessage}")
        }

        FirebaseCrashlytics.getInstance().log(message)

        // Send any previous unsent reports
        FirebaseCrashlytics.getInstance().sendUnsentReports()

        // Clear reported error
        lastApiError = null
    }
}
