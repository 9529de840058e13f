// Stands in for Material 3's window size classes (not served here): the width class of an
// activity's current screen width (below 600dp compact, below 840dp medium, else expanded).
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable

@RequiresOptIn
annotation class ExperimentalMaterial3WindowSizeClassApi

@JvmInline
value class WindowWidthSizeClass private constructor(private val value: Int) {
    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)
    }
}

class WindowSizeClass internal constructor(val widthSizeClass: WindowWidthSizeClass)

@ExperimentalMaterial3WindowSizeClassApi
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    /**
     * This stub reads configuration.screenWidthDp, whereas Material 3 measures the activity's
     * current window. Only width is classed here, and no height class is made.
     */
    val width = activity.resources.configuration.screenWidthDp
    return WindowSizeClass(
        when {
            width < 600 -> WindowWidthSizeClass.Compact
            width < 840 -> WindowWidthSizeClass.Medium
            else -> WindowWidthSizeClass.Expanded
        },
    )
}
