/*
 * Fixed dp sizes, mostly spacing steps from 0 to 64dp plus a card elevation, read directly by
 * layout code.
 */
package app.theme

import androidx.compose.ui.unit.dp

object SizeScale {
    val spaceNone = 0.dp
    private val spaceXLarge = 13.dp
    val spaceLarge = 10.dp
    val spaceSmall = 5.dp
    val spaceXXLarge = 16.dp
    val spaceMediumLarge = 12.dp
    val spaceMedium = 8.dp
    private val spaceExtraSmall = 5.dp
    val spaceHuge = 24.dp
    val spaceXSmall = 4.dp
    val spaceGigantic = 32.dp
    val spaceTiny = 2.dp
    val spaceMassive = 64.dp
    val cardElevation = 2.dp
}
