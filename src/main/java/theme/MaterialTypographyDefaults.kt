/*
 * Builds the Material3 Typography that ThemeTypography.default hands to MaterialTheme, filling
 * every slot from AppTypography.
 */
package theme

import androidx.compose.material3.Typography
import app.theme.AppTypography

/**
 * Material3 reads these in order as display, headline, title, body and label, three sizes each, so
 * display slots get title styles.
 */
val materialTypography = Typography(
    AppTypography.titleLargeStyle,
    AppTypography.titleMediumStyle,
    AppTypography.titleSmallStyle,
    AppTypography.bodyLargeStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.bodyLargeStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.bodyLargeStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.bodyMediumStyle,
    AppTypography.labelLargeStyle,
    AppTypography.labelSmallStyle,
    AppTypography.labelSmallStyle,
)
