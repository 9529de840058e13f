package app.modifier

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.toolbar.navBarHeight

/**
 * Bottom padding that keeps a tab's content clear of the tab bar and of the cast mini player.
 */
fun Modifier.screenPadding(includeBottomBar: Boolean, includeMiniPlayer: Boolean): Modifier =
    padding(bottom = (if (includeBottomBar) navBarHeight else 0.dp) + (if (includeMiniPlayer) 64.dp else 0.dp))
