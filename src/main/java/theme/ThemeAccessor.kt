/*
 * Reads the values AppTheme provides, so it is usable only during composition; isTabletUi is true
 * only for Expanded width.
 */
package theme

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable

object ThemeAccessor {
    val colors: ThemeColors
        @Composable
        get() = LocalColors.current

    val typography: ThemeTypography
        @Composable
        get() = LocalTypography.current

    @get:Composable
    val isTabletUi: Boolean
        get() = LocalWindowWidthClass.current == WindowWidthSizeClass.Expanded
}
