/*
 * Nullable show, episode, ad error type and message fields, all defaulting to null, printed in a
 * fixed toString format.
 */
package ads.logging

data class SsaiAdRequestError(
    val showId: String? = null,
    val episodeId: String? = null,
    val adErrorType: String? = null,
    val errorMessage: String? = null
) {

    override fun toString(): String {
        return "SSAIAdRequestError(showId=$showId, episodeId=$episodeId, adErrorType=$adErrorType, errorMessage=$errorMessage)"
    }
}
