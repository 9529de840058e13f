package nz.co.valralor.vod.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.toolbar.DashboardSection
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import contentserver.ContentServer
import navigation.RestartApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = ContentServer.start()

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
            .putString("endpoint_override", server.baseUrl()).commit()
        val gigya = Gigya.getInstance(MWAccount::class.java)
        val ignore = object : GigyaLoginCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) = Unit
            override fun onError(error: GigyaError?) = Unit
        }
        gigya.register("viewer@example.com", "secret-1", mapOf("finalizeRegistration" to true), ignore)
        gigya.login(mapOf("loginID" to "viewer@example.com", "password" to "secret-1"), ignore)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = server.stop()

    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull(view as? TextView)

    @Test
    fun dashboardShowsTheFiveTabsAndATapShowsThatSection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val labels = texts(activity.window.decorView)
        for (tab in listOf("Home", "Live TV", "Categories", "Watchlist", "More")) {
            assertTrue("tab $tab", labels.any { it.text.toString() == tab })
        }

        var tab: View = labels.last { it.text.toString() == "Categories" }
        while (!tab.hasOnClickListeners()) tab = tab.parent as View
        tab.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dashboard = ViewModelProvider(activity).get(DashboardViewModel::class.java)
        assertEquals(DashboardSection.CATEGORIES, dashboard.getUiState().value.section)
    }

    @Test
    fun restartAppFromAViewModelRelaunchesTheSplashInANewTask() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        ViewModelProvider(activity).get(DashboardViewModel::class.java).navigate(RestartApp)
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertTrue(activity.isFinishing)
    }
}
