package state

import app.toolbar.DashboardSection

/**
 * The dashboard's selected section and how it was reached: section is the one shown, currentSection
 * the one shown before it, parentSection where back from it leads.
 */
data class DashboardUiState(
    val currentSection: DashboardSection? = null,
    val section: DashboardSection = DashboardSection.HOME,
    val channelId: String? = null,
    val parentSection: DashboardSection? = null,
    val keepSelection: Boolean = false,
    val forceReload: Boolean = false,
    val isLoading: Boolean = false,
    val isOverlayVisible: Boolean = false,
)
