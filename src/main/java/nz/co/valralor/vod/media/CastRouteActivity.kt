package nz.co.valralor.vod.media

import android.content.Intent
import android.os.Bundle
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseActivity
import nz.co.valralor.vod.ui.video.LiveVideoPlayerActivity
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import nz.co.minonia.common.model.BroadcastMediaModel
import nz.co.minonia.common.model.EpisodeVideoModel

/**
 * Activity that opens the player matching the currently playing media.
 */
class CastRouteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentPlayingMedia =
            MediaApp.requireApp().getMediaHandler().peekMediaState().currentPlayingMedia()
        // With nothing playing, the activity finishes without launching a player.
        currentPlayingMedia?.let {
            // Live broadcasts open the live player and episodes the on-demand player; any other
            // media type launches nothing.
            when (it) {
                is BroadcastMediaModel -> {
                    Intent(this, LiveVideoPlayerActivity::class.java)
                }
                is EpisodeVideoModel -> {
                    Intent(this, VideoPlayerActivity::class.java)
                }
                else -> null
            }?.let { intent -> startActivity(intent) }
            // Finishing after the launch keeps this routing screen out of the back stack.
            finish()
        } ?: finish()
    }

    override fun seekTo(position: Int) {
    }
}
