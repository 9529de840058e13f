/*
 * A Compose test of MinoNiaTextField, placed in a ComposeView on a plain ComponentActivity. Typing
 * must reach onValueChange and hide the placeholder, and a clear button must appear and then empty
 * the field. The composable is found through the Android view tree by its text or content
 * description. The looper idles after each change so that recomposition runs.
 */
package vod.compose.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.shown
import theme.AppTheme
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MinoNiaTextFieldTest {
    @Test
    fun typedTextReachesTheCallerAndTheClearButtonEmptiesIt() {
        val typed = ArrayList<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = ComposeView(activity)
        activity.setContentView(view)
        // Every value passed to onValueChange is recorded in order, so the test also sees how many
        // times it was called.
        view.setContent { AppTheme { MinoNiaTextField(placeholder = "Search shows", onValueChange = { typed += it }) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, view.shown("Search shows").size)
        // With an empty field there is no clear button.
        assertTrue(view.shown("Clear text", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).isEmpty())

        // The field is the only EditText among the touchable views, and single throws otherwise.
        val field = view.touchables.filterIsInstance<EditText>().single()
        field.setText("news")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("news"), typed)
        assertTrue(view.shown("Search shows").isEmpty())
        // Draws the typed state with native graphics into a PNG under target for viewing; no test
        // compares it.
        val bitmap = Bitmap.createBitmap(view.rootView.width, view.rootView.height, Bitmap.Config.ARGB_8888)
        view.rootView.draw(Canvas(bitmap))
        File("target/MinoNiaTextField.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        view.shown("Clear text", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing reports an empty string as a new value, and afterwards the button hides again.
        assertEquals(listOf("news", ""), typed)
        assertEquals("", field.text.toString())
        assertTrue(view.shown("Clear text", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).isEmpty())
    }
}
