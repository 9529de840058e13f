/*
 * Holds an optional ad error type and message, both defaulting to null, with a custom toString.
 */
package ads.logging

data class LsaiAdRequestError(
    val adErrorType: String? = null,
    val errorMessage: String? = null
) {

    override fun toString(): String {
        return "LSAIAdRequestError(adErrorType=$adErrorType, errorMessage=$errorMessage)"
    }
}
