/*
 * The content server is started first, so the endpoint override is in place before the launcher
 * activity is built. Each screen gets half a second of real time and five seconds of looper clock
 * before its decor view is drawn into a PNG. If the screen started another activity, that activity
 * is built from its intent and becomes the next screen, for up to three screens.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import testing.signIn
import testing.startContentServer

/**
 * Starts the app as a launcher would, in Robolectric, against the content stand-in server, and
 * saves what each screen shows to target/start-N.png. Not part of the test run: the README's
 * start command runs it. With -Dstart.signedIn=true a signed-in account (viewer@example.com)
 * exists first, so the app goes on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = startContentServer()
        val app = RuntimeEnvironment.getApplication()
        // Signing in before launch means the app sees a valid session when it picks its first
        // screen.
        if (System.getProperty("start.signedIn") == "true") {
            signIn()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher intent names the activity class, which is loaded by name and built with
        // that same intent.
        var activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        for (screen in 1..3) {
            // 25 steps of a 20 ms sleep and 200 ms of looper clock give 0.5 s of real time and 5 s
            // of clock.
            repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
            val view = activity.window.decorView
            // Width and height are kept at 1 or more, since a bitmap cannot be created with a zero
            // size.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start-$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen $screen: ${activity.javaClass.name} -> target/start-$screen.png")
            // Stops when the screen started nothing; otherwise the started activity becomes the
            // next screen.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        }
        server.stop()
    }
}
