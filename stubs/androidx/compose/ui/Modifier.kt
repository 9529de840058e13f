// Stands in for Compose's Modifier and Alignment (not served here): a Modifier is an ordered chain
// of elements the stand-in applies to the View a composable emits (see node/Views.kt); an Alignment
// is an Android Gravity.
package androidx.compose.ui

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.ComposedMod

interface Modifier {
    fun <R> foldIn(initial: R, operation: (R, Element) -> R): R

    infix fun then(other: Modifier): Modifier = if (other === Modifier) this else CombinedModifier(this, other)

    interface Element : Modifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)
    }

    companion object : Modifier {
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
        override infix fun then(other: Modifier): Modifier = other
    }
}

class CombinedModifier(private val outer: Modifier, private val inner: Modifier) : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)
}

/** A modifier made while composing, so it may remember and read CompositionLocals. */
fun Modifier.composed(factory: @Composable Modifier.() -> Modifier): Modifier = then(ComposedMod(factory))

interface Alignment {
    val gravity: Int

    interface Horizontal {
        val gravity: Int
    }

    interface Vertical {
        val gravity: Int
    }

    companion object {
        val TopStart: Alignment = GravityAlignment(Gravity.TOP or Gravity.START)
        val CenterStart: Alignment = GravityAlignment(Gravity.CENTER_VERTICAL or Gravity.START)
        val CenterEnd: Alignment = GravityAlignment(Gravity.CENTER_VERTICAL or Gravity.END)
        val Center: Alignment = GravityAlignment(Gravity.CENTER)
        val BottomStart: Alignment = GravityAlignment(Gravity.BOTTOM or Gravity.START)
        val BottomCenter: Alignment = GravityAlignment(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val BottomEnd: Alignment = GravityAlignment(Gravity.BOTTOM or Gravity.END)
        val Top: Vertical = GravityAlignment(Gravity.TOP)
        val CenterVertically: Vertical = GravityAlignment(Gravity.CENTER_VERTICAL)
        val Start: Horizontal = GravityAlignment(Gravity.START)
        val CenterHorizontally: Horizontal = GravityAlignment(Gravity.CENTER_HORIZONTAL)
    }
}

private class GravityAlignment(override val gravity: Int) : Alignment, Alignment.Horizontal, Alignment.Vertical
