/*
 * Pairs the Material3 Typography with the app's named text roles, and its default fills those
 * roles from AppTypography.
 */
package theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import app.theme.AppTypography

class ThemeTypography(
    val materialTypography: Typography,
    val title: TextStyle,
    val h2: TextStyle,
    val h3: TextStyle,
    val body: TextStyle,
    val bodyBold: TextStyle,
    val caption: TextStyle,
    val captionBold: TextStyle,
) {
    companion object {
        /**
         * bodyBold and captionBold take the Large styles, while body and caption take the Medium
         * and Small ones.
         */
        val default = ThemeTypography(
            materialTypography,
            AppTypography.titleLargeStyle,
            AppTypography.titleMediumStyle,
            AppTypography.titleSmallStyle,
            AppTypography.bodyMediumStyle,
            AppTypography.bodyLargeStyle,
            AppTypography.labelSmallStyle,
            AppTypography.labelLargeStyle,
        )
    }
}
