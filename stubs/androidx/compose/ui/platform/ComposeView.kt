// Stands in for Compose's ComposeView and platform CompositionLocals (not served here): a
// FrameLayout whose setContent runs the composable content into Android Views inside it while it
// is attached to a window, and recomposes it when a State changes.
package androidx.compose.ui.platform

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.ContextDensity
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner

val LocalContext: ProvidableCompositionLocal<Context> = staticCompositionLocalOf { error("CompositionLocal LocalContext not present") }
val LocalConfiguration: ProvidableCompositionLocal<Configuration> = staticCompositionLocalOf { error("CompositionLocal LocalConfiguration not present") }
val LocalDensity: ProvidableCompositionLocal<Density> = staticCompositionLocalOf { error("CompositionLocal LocalDensity not present") }
val LocalLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> = staticCompositionLocalOf { error("CompositionLocal LocalLifecycleOwner not present") }
val LocalFocusManager: ProvidableCompositionLocal<FocusManager> = staticCompositionLocalOf { error("CompositionLocal LocalFocusManager not present") }

/** The first of this context and the contexts it wraps that is a [T], else null. */
internal inline fun <reified T> Context.findOrNull(): T? =
    generateSequence(this) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? T }

/**
 * Has only clearFocus, while Compose's FocusManager also has moveFocus.
 */
interface FocusManager {
    fun clearFocus(force: Boolean = false)
}

class ComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var content: (@Composable () -> Unit)? = null
    private var composition: Composition? = null

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        val c = composition
        if (c != null) {
            c.content = content
            c.schedule()
        } else if (isAttachedToWindow) {
            compose()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (composition == null && content != null) compose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        composition?.dispose()
        composition = null
    }

    private fun compose() {
        val focus = object : FocusManager {
            override fun clearFocus(force: Boolean) {
                val focused = findFocus() ?: return
                focused.clearFocus()
                context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
            }
        }
        // Where the view tree has no LifecycleOwner, this stub falls back to the first
        // LifecycleOwner among the context and the contexts it wraps; Compose throws instead.
        val owner = ViewTreeLifecycleOwner.get(this) ?: context.findOrNull<LifecycleOwner>()
            ?: error("No element of the sequence was transformed to a non-null value.")
        val c = Composition(this, content!!) {
            listOf(
                LocalContext provides context,
                LocalConfiguration provides context.resources.configuration,
                LocalDensity provides ContextDensity(context),
                LocalLifecycleOwner provides owner,
                LocalFocusManager provides focus,
            )
        }
        composition = c
        androidx.compose.runtime.Composer.compose(c)
    }
}
