/*
 * Handles show requests that arrive as extras or deep links by handing them to MainActivity and
 * finishing. onCreate and onNewIntent set openedFromLink when they see a show_id, and closeScreen
 * and onBackPressed then reopen the parent activity instead of leaving the task. openShowPage is
 * the only place here that starts MainActivity, which reads the same show_id and episode_id
 * extras.
 */
package nz.co.valralor.vod.ui

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.NavUtils
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import nz.co.minonia.common.model.EpisodeVideoModelId
import app.util2.DeepLinkUtils
import app.util2.NotificationHelper

class SecondLevelActivity : HiltSecondLevelActivity() {

    private enum class PageType {
        Show,
        RecentShow,
        Search,
        Channel,
        Settings,
    }

    private var openedFromLink = false

    override fun closeScreen() {
        val intent: Intent? = NavUtils.getParentActivityIntent(this)
        // The parent is brought forward only when this activity is the root of its task and a link
        // opened it, so closing does not leave the app; otherwise the base behaviour applies.
        if (isTaskRoot && openedFromLink && intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            finish()
        } else {
            super.closeScreen()
        }
    }

    /**
     * The show page lives in the main screen, so it is opened there and this screen closes.
     */
    fun openShowPage(showId: String, episodeId: String?, isBackAvailable: Boolean, forceVideoPlay: Boolean) {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, which then gets
        // these extras through onNewIntent and handleIntent; a null episodeId is stored as a null
        // extra.
        startActivity(Intent(this, MainActivity::class.java).putExtra("show_id", showId).putExtra("episode_id", episodeId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    fun openShowFromLink(showId: String, isBackAvailable: Boolean, forceVideoPlay: Boolean) {
        openShowPage(showId, null, isBackAvailable, forceVideoPlay)
    }

    override fun onBackPressed() {
        val intent: Intent? = NavUtils.getParentActivityIntent(this)
        if (isTaskRoot && openedFromLink && intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        val intent: Intent? = intent
        // Extras are checked before deep links; show_id must be a String or the cast throws, while
        // a non-String episode_id becomes null.
        if (intent?.extras?.containsKey("show_id") == true) {
            openedFromLink = true
            val id = intent.extras!!.get("show_id") as String
            NotificationHelper.handleNotificationIntent(intent)
            val epsId: String? = intent.extras!!.get("episode_id") as? String
            openShowPage(id, epsId, false, false)
            // Returning matters because openShowPage has already called finish, and the checks
            // below must not run.
            return
        }

        val links: HashMap<String, String> = DeepLinkUtils.parseShowIntent(intent)
        if (links.containsKey("show_id")) {
            NotificationHelper.handleNotificationIntent(intent!!)
            openedFromLink = true
            val id = links["show_id"]!!
            val epsId = links["episode_id"]
            openShowPage(id, epsId, false, false)
            return
        }

        if (savedInstanceState == null) {
            val pageType: PageType? = intent!!.getSerializableExtra("pageType") as? PageType
        }
    }

    override fun onNewIntent(appLinkIntent: Intent) {
        super.onNewIntent(appLinkIntent)
        NotificationHelper.handleNotificationIntent(appLinkIntent)
        // Unlike onCreate, the notification intent is handled before any show_id check, and an
        // episode_id also starts the video player right after the show request.
        val links: HashMap<String, String> = DeepLinkUtils.parseShowIntent(appLinkIntent)
        if (links.containsKey("show_id")) {
            openedFromLink = true
            val id = links["show_id"]!!
            openShowFromLink(id, false, false)
            if (links.containsKey("episode_id")) {
                startActivity(VideoPlayerActivity.createIntent(this, EpisodeVideoModelId.create(id, links["episode_id"]), "show-page"))
            }
        }
    }

    companion object
}
