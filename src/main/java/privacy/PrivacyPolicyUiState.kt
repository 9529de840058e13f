/*
 * Holds the policy text that the screen renders as HTML, empty by default.
 */
package privacy

data class PrivacyPolicyUiState(
    val text: String = ""
)
