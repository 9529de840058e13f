/*
 * Only an Activity context has an orientation to release; any other context is left alone.
 */
package playback

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

object PlaybackHelper {
    /**
     * Before the player opens, the screen lets go of its portrait lock (the screens ask for
     * portrait again when they resume).
     */
    fun prepareForPlayback(context: Context) {
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
