/*
 * Holds the screen state: a loading flag, an optional profile name and image, and required year
 * and version strings.
 */
package more.screen

data class MoreUiState(
    val isLoading: Boolean = false,
    val profileName: String? = null,
    val profileImage: String? = null,
    val year: String,
    val appVersion: String
)
