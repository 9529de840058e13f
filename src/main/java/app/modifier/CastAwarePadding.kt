package app.modifier

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.Modifier

/**
 * Keeps a screen's content clear of the cast mini player while it shows, and of the navigation
 * bar when applyBottomInset is set.
 */
fun Modifier.castAwarePadding(applyBottomInset: Boolean, castVisible: Boolean): Modifier =
    screenPadding(includeBottomBar = false, includeMiniPlayer = castVisible)
        .then(if (applyBottomInset) Modifier.navigationBarsPadding() else Modifier)
