package vod.compose.components

import android.content.pm.ApplicationInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Debug-only drawing aids (such as the enlarged background animation) show in debuggable builds
 * only.
 */
@Composable
fun isFeatureEnabled(): Boolean =
    LocalContext.current.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
