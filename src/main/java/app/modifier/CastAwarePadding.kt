package app.modifier

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Keeps a screen's content clear of the cast mini player (64 dp high) while it shows, and of the
 * navigation bar when applyBottomInset is set.
 */
fun Modifier.castAwarePadding(applyBottomInset: Boolean, castVisible: Boolean): Modifier =
    padding(bottom = if (castVisible) 64.dp else 0.dp)
        .then(if (applyBottomInset) Modifier.navigationBarsPadding() else Modifier)
