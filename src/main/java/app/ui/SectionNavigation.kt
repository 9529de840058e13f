package app.ui

import app.toolbar.DashboardSection

/**
 * The sections a screen can be reached from and report as the way in; Live TV is not one of them.
 */
fun DashboardSection?.isNavigable(): Boolean = this != null && this != DashboardSection.LIVE_TV
