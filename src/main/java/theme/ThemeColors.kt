/*
 * Holds the app's colours by role and maps some of them onto a Material 3 dark colour scheme, so
 * Material components and the app's own components draw from the same values. The Start and End
 * pairs are the two ends of a gradient, and default fills every role from AppColors.
 */
package theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import app.theme.AppColors

/**
 * The colours screens read through ThemeAccessor.colors, by role. The default is the app's dark
 * theme: light text on a near-black purple background, with pink accents and button gradients.
 */
class ThemeColors(
    val background: Color,
    val onBackground: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val primaryStart: Color,
    val primaryEnd: Color,
    val secondaryStart: Color,
    val secondaryEnd: Color,
    val progressIndicator: Color,
    val progressTrack: Color,
    val promoBackground: Color,
) {
    /**
     * This is a getter, so each read builds a fresh scheme. Background also serves as surface, and
     * textPrimary as onSurface. Roles not passed here keep darkColorScheme's own defaults, so
     * textSecondary and the gradient colours never reach Material components.
     */
    val materialColorScheme: ColorScheme
        get() = darkColorScheme(
            primary = accent,
            background = background,
            onBackground = onBackground,
            surface = background,
            onSurface = textPrimary,
        )

    companion object {
        // Created once, when the companion object is first used, and shared by every reader.
        val default = ThemeColors(
            background = AppColors.ink,
            onBackground = AppColors.snow,
            textPrimary = AppColors.snow,
            textSecondary = AppColors.mist,
            accent = AppColors.rose,
            primaryStart = AppColors.blush,
            primaryEnd = AppColors.peach,
            secondaryStart = AppColors.honey,
            secondaryEnd = AppColors.gold,
            progressIndicator = AppColors.citrine,
            progressTrack = AppColors.graphite,
            promoBackground = AppColors.plum,
        )
    }
}
