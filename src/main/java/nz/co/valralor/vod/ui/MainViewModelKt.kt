/*
 * Returns the composition's context as MainActivity, throwing ClassCastException when it is any
 * other context.
 */
package nz.co.valralor.vod.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun mainActivity(): MainActivity = LocalContext.current as MainActivity
