/*
 * Defines shared TextStyle presets built from two single-font families, one regular and one bold.
 * Each style fixes font size, family and line height. bodyMediumStyle and labelSmallStyle use the
 * regular family, and every other style uses the bold one.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.valralor.android.R

object AppTypography {
/**
 * Created once with the object and shared by every style that names it.
 */
private val regularFont = FontFamily(Font(R.font.redhatdisplayregular))
private val boldFont = FontFamily(Font(R.font.redhatdisplaybold))

/**
 * 25sp text on a 28sp line height leaves 3sp of extra leading per line.
 */
val titleLargeStyle = TextStyle(
    fontSize = 25.sp,
    fontFamily = boldFont,
    lineHeight = 28.sp
)
private val titleLargeLineHeight = 27.5.sp

val titleMediumStyle = TextStyle(
    fontSize = 20.sp,
    fontFamily = boldFont,
    lineHeight = 22.sp
)
private val titleMediumLineHeight = 22.0.sp

val titleSmallStyle = TextStyle(
    fontSize = 16.sp,
    fontFamily = boldFont,
    lineHeight = 18.sp
)
private val titleSmallLineHeight = 1.2.sp

/**
 * Same size and line height as bodyMediumStyle, so only the font family differs.
 */
val bodyLargeStyle = TextStyle(
    fontSize = 14.sp,
    fontFamily = boldFont,
    lineHeight = 18.sp
)

private val bodyLargeLineHeight = 16.8.sp


val bodyMediumStyle = TextStyle(
    fontSize = 14.sp,
    fontFamily = regularFont,
    lineHeight = 18.sp
)
private val bodyMediumLineHeight = 16.8.sp


val labelLargeStyle = TextStyle(
    fontSize = 12.sp,
    fontFamily = boldFont,
    lineHeight = 14.sp
)
private val labelLargeLineHeight = 14.4.sp


val labelSmallStyle = TextStyle(
    fontSize = 12.sp,
    fontFamily = regularFont,
    lineHeight = 15.sp
)
private val labelSmallLineHeight = 14.4.sp
}
