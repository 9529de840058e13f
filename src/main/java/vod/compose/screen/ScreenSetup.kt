/*
 * Sets the hosting activity's requested orientation to portrait once, when this composable enters
 * composition. LaunchedEffect(Unit) does not run again on recomposition, and a context that is not
 * an Activity is skipped.
 */
package vod.compose.screen

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/**
 * A tab screen starts in portrait, whatever the screen before it left.
 */
@Composable
fun ScreenSetup() {
    val activity = LocalContext.current as? Activity
    LaunchedEffect(Unit) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
