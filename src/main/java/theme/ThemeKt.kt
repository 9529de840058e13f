/*
 * Declares composition locals for colours, typography and window width class. AppTheme supplies
 * all three to its content and wraps that content in a MaterialTheme built from the same colours
 * and typography.
 */
package theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/**
 * Readers outside any AppTheme get the default, and a change to the provided value recomposes the
 * whole subtree below the provider.
 */
val LocalColors = staticCompositionLocalOf { ThemeColors.default }

val LocalTypography = staticCompositionLocalOf { ThemeTypography.default }

/**
 * Falls back to Compact when no AppTheme is above.
 */
val LocalWindowWidthClass = staticCompositionLocalOf { WindowWidthSizeClass.Compact }

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun AppTheme(
    colors: ThemeColors = ThemeColors.default,
    typography: ThemeTypography = ThemeTypography.default,
    content: @Composable () -> Unit,
) {
    // AppTheme must sit under an Activity context, which calculateWindowSizeClass needs; any other
    // context makes this cast throw ClassCastException.
    val context = LocalContext.current as Activity
    val widthSizeClass = calculateWindowSizeClass(context).widthSizeClass
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides typography,
        LocalWindowWidthClass provides widthSizeClass,
    ) {
        // Shapes pass through from the enclosing MaterialTheme unchanged.
        MaterialTheme(
            colors.materialColorScheme,
            MaterialTheme.shapes,
            typography.materialTypography,
            content,
        )
    }
}
