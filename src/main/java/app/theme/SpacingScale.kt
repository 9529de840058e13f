/*
 * Small dp increments, of which only two and four are publicly visible.
 */
package app.theme

import androidx.compose.ui.unit.dp

object SpacingScale {
    private val zero = 0.dp
    private val oneTwo = 0.5.dp
    private val one = 1.dp
    val two = 2.dp
    val four = 4.dp
}
