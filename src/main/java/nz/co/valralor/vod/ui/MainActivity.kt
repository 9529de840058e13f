/*
 * Hosts the main Compose screen and turns show, episode and search requests from intent extras or
 * deep links into navigation on the activity-scoped MainViewModel. Both onCreate and onNewIntent
 * feed handleIntent, which posts a delayed call that reads viewModel, a field set only once
 * MainContent calls onInitialized. Lifecycle callbacks report to LifecycleTracker, and onStop and
 * onTrimMemory empty Coil's in-memory image cache.
 */
package nz.co.valralor.vod.ui

import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import coil.Coil
import coil.memory.MemoryCache
import com.braze.enums.NotificationSubscriptionType
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.cast.framework.CastContext
import com.valralor.android.R
import dialog.NotificationDialog
import app.braze.BrazeManager
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.event.Event
import app.ui2.isNotEmpty
import tracking.LifecycleTracker
import app.util2.DeepLinkUtils
import app.util2.NotificationHelper

class MainActivity : HiltMainActivity(), NotificationDialog.NotificationDialogListener, ComponentCallbacks2 {

    /**
     * Stays null until MainContent first composes and passes its model back, so any delayed
     * navigation that fires before then is dropped by the null-safe call.
     */
    private var viewModel: MainViewModel? = null
    private val requestCode = 1
    private val notificationDialogTag = "tag_notification_dialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        MobileAds.initialize(this)
        super.onCreate(savedInstanceState)

        CastContext.getSharedInstance() // initialise the shared Cast context
        setContentView(R.layout.main_activity_content)
        handleIntent(intent)

        LifecycleTracker.track(Lifecycle.Event.ON_CREATE)

        if (NotificationHelper.shouldShowNotificationReminder(this)) {
            NotificationDialog.newInstance(1074)
                    .show(supportFragmentManager, notificationDialogTag)
        }
        // The assertion throws if the layout lacks this view, and onInitialized runs on each
        // recomposition, reassigning the same activity-scoped instance.
        findViewById<ComposeView>(R.id.mainScreenComposeView)!!.setContent {
            MainContent(
                onInitialized = { viewModel = it },
            )
        }
        intent?.extras?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped through the app-wide media handler on every destroy, whatever its
        // cause.
        MediaApp.requireApp().getMediaHandler().postEvent(Event.StopPlaying)
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        handleIntent(newIntent)
        newIntent?.extras?.clear()
    }

    override fun onPause() {
        super.onPause()
        LifecycleTracker.track(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        LifecycleTracker.track(Lifecycle.Event.ON_RESUME)

        // Only the enabled case is sent to Braze here; when notifications are off, this method
        // leaves the subscription type unchanged.
        if (NotificationHelper.areNotificationsEnabled(MediaApp.requireApp())) {
            BrazeManager.setPushSubscriptionType(NotificationSubscriptionType.SUBSCRIBED)
        }
    }

    override fun showNotificationPrompt() {
        NotificationHelper.requestNotificationPermission(this, requestCode)
    }

    override fun onNotificationDialogDismissed() {
        // no-op
    }

    override fun onStop() {
        super.onStop()
        LifecycleTracker.track(Lifecycle.Event.ON_STOP)
        // Clearing on stop means images are decoded again when the screen returns; memoryCache is
        // null when the loader has no memory cache.
        val cache: MemoryCache? = Coil.imageLoader(this).memoryCache
        if (cache != null) {
            cache.clear()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val cache: MemoryCache? = Coil.imageLoader(this).memoryCache
        if (cache != null) {
            cache.clear()
        }
    }

    private fun handleIntent(intent: Intent?) {
        // Extras win over deep-link values: a link value is used only when the matching extra is
        // null or empty, and the else-if chain takes at most one key from the link.
        val links: HashMap<String, String> = DeepLinkUtils.parseShowIntent(intent)
        var id = intent?.extras?.getString("show_id")
        var epsId = intent?.extras?.getString("episode_id")
        var search = intent?.extras?.getString("is_search").isNotEmpty

        if (links.size > 0) {
            if (id.isNullOrEmpty() && links.containsKey("show_id")) {
                id = links["show_id"]
            } else if (epsId.isNullOrEmpty() && links.containsKey("episode_id")) {
                epsId = links["episode_id"]
            } else if (!search && links.containsKey("is_search")) {
                search = true
            }
        }
        // At most one delayed action is posted, with show ahead of episode ahead of search, and it
        // reads viewModel only when it fires 2000 ms later on the main looper.
        if (id != null) {
            Handler(Looper.getMainLooper()).postDelayed(
                    { openShowDelayed(this@MainActivity, id) }, 2000
            )
        } else if (epsId != null) {
            Handler(Looper.getMainLooper()).postDelayed(
                    { openEpisodeDelayed(this@MainActivity, epsId) }, 2000
            )
        } else if (search) {
            Handler(Looper.getMainLooper()).postDelayed(
                    { openSearchDelayed(this@MainActivity) }, 2000
            )
        }
    }

    companion object {
        /**
         * The activity is passed in rather than captured, and a null id or a missing view model
         * ends the call without navigating.
         */
        private fun openShowDelayed(activity: MainActivity, showId: String?) {
            showId ?: return
            activity.viewModel?.navigateToShow(showId)
        }

        private fun openEpisodeDelayed(activity: MainActivity, episodeId: String?) {
            episodeId ?: return
            activity.viewModel?.navigateToShow(episodeId)
        }

        private fun openSearchDelayed(activity: MainActivity) {
            activity.viewModel?.navigateToHome()
        }
    }
}
