/*
 * Shared helpers for the Robolectric tests. They start the content server and point the app at it,
 * build Retrofit clients on that server, register accounts through Gigya, drive the main looper,
 * and find and click views by text. Work posted to the main thread only runs when idle or waitFor
 * moves the looper's clock, so tests call one of them after each action. The view helpers walk the
 * view tree recursively from a root.
 */
package testing

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.CImage
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import contentserver.ContentServer
import nz.co.valralor.vod.models.account.MWAccount
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Duration

/** The content stand-in, started, with the app's endpoint setting pointed at it. */
fun startContentServer(): ContentServer = ContentServer.start().also {
    // commit writes synchronously, so the override is stored before any activity reads the
    // preferences.
    RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
        .putString("endpoint_override", it.baseUrl()).commit()
}

/** A Retrofit client of this API on the content stand-in. */
fun <T> ContentServer.api(type: Class<T>): T =
    Retrofit.Builder().baseUrl(baseUrl()).addConverterFactory(GsonConverterFactory.create()).build().create(type)

/** Registers this account in the sign-in stand-in; a finalized registration also signs it in. */
fun register(email: String, password: String, finalize: Boolean, profile: Map<String, Any>? = null) =
    Gigya.getInstance(MWAccount::class.java).register(email, password,
        listOfNotNull("finalizeRegistration" to finalize, profile?.let { "profile" to it }).toMap(),
        object : GigyaLoginCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) = Unit
            override fun onError(error: GigyaError?) = Unit
        })

/** An account with this email and password exists (registered in the sign-in stand-in) and is signed in. */
fun signIn(email: String = "viewer@example.com", password: String = "secret-1", profile: Map<String, Any>? = null) =
    register(email, password, true, profile)

/** Runs the main looper for this long of its clock. */
fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper, its clock 25 ms on each step, until the condition holds: ten seconds at most. */
fun waitFor(condition: () -> Boolean) {
    // 200 rounds of 25 ms looper clock and a 25 ms sleep; the sleep gives work on other threads
    // real time between checks.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        if (condition()) return
        Thread.sleep(25)
    }
    // One last check after the rounds, which fails with timed out if the condition still does not
    // hold.
    assertTrue("timed out", condition())
}

/** The view and every view inside it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * Texts of every text view in the tree, in tree order; other views are skipped.
 */
fun texts(view: View): List<String> = views(view).mapNotNull { (it as? TextView)?.text?.toString() }

fun Activity.texts() = texts(window.decorView)

/** Clicks the view, or the nearest view around it that takes clicks. */
fun click(view: View) {
    var v = view
    // Climbs to the nearest ancestor that has a click listener.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** Clicks the index-th text view of the screen that reads this text. */
fun Activity.clickText(text: String, index: Int = 0) =
    click(views(window.decorView).filter { (it as? TextView)?.text?.toString() == text }[index])

/** The shown views in this one whose text (or, by `how`, description) holds this text. */
fun View.shown(text: String, how: Int = View.FIND_VIEWS_WITH_TEXT) =
    ArrayList<View>().also { findViewsWithText(it, text, how) }.filter { it.isShown }

/** Waits for the text to show, then clicks the last view that shows it. */
fun View.tap(text: String, how: Int = View.FIND_VIEWS_WITH_TEXT) {
    waitFor { shown(text, how).isNotEmpty() }
    // Searches again after the wait, since the tree may have changed.
    click(shown(text, how).last())
    idle()
}

/** The shown images of the Compose stand-in in this view. */
internal fun View.images() = views(this).filterIsInstance<CImage>().filter { it.isShown }

/** The shows whose tiles are on screen, by the show id in their image's address. */
fun View.tiles() = images().mapNotNull { (it.model as? String)?.substringAfter("/images/", "")?.substringBefore('/')?.ifEmpty { null } }

/** The tile of this show, by the show id in its image's address. */
fun View.tile(showId: String): View = images().first { (it.model as? String)?.contains("/images/$showId/") == true }
