/*
 * Renders a Cast route button in Compose by wrapping the platform media route button in an
 * AndroidView, and shows it only when a shared CastContext exists. The button's route selector and
 * dialog factory are set once, when the view is first created.
 */
package app.livetv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext

@Composable
fun LiveTvChromecast(modifier: Modifier) {
    val context = LocalContext.current
    // The cast button is only shown when the Cast framework is available
    if (CastContext.getSharedInstance() != null) {
        Box(
            modifier = modifier
        ) {
            // The factory lambda runs only when the view is created, so later recompositions keep
            // the same configured button.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = {
                    MediaRouteActionProvider(context).onCreateMediaRouteButton().apply {
                        CastButtonFactory.setUpMediaRouteButton(context, this)
                        // This is assigned after setUpMediaRouteButton, so this live-video and
                        // remote-playback selector replaces the one that call set.
                        this.routeSelector = MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.LIVE_VIDEO").addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build()
                        this.dialogFactory = MediaRouteDialogFactory.getDefault()
                    }
                }
            )
        }
    }
}
