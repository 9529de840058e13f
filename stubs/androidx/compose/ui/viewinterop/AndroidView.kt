// Stands in for Compose's AndroidView (not served here): the View from factory, made once, is put
// in a FrameLayout that the modifier applies to; update runs on every composition, onRelease once the
// view leaves the composition.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Forgettable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.emitView

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, onRelease: (T) -> Unit = {}, update: (T) -> Unit = {}) {
    val box = emitView(Pair("AndroidView", factory.javaClass), modifier, { ctx ->
        CBox(ctx).apply { addView(factory(ctx), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    })
    @Suppress("UNCHECKED_CAST")
    val view = box.getChildAt(0) as T
    Composer.remember(Pair("AndroidView.onRelease", factory.javaClass), arrayOf<Any?>(view)) {
        object : Forgettable { override fun forget() = onRelease(view) }
    }
    update(view)
}
