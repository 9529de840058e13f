// Stands in for Compose Material's ripple (not served here): the stand-in draws no press ripple.
package androidx.compose.material.ripple

import androidx.compose.foundation.Indication
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The color argument is ignored.
 */
@Composable
fun rememberRipple(color: Color): Indication = object : Indication {}
