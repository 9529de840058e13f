// Stands in for Compose's layout nodes (not served here): the Android Views composables emit (a
// FrameLayout for Box, a LinearLayout for Row and Column, TextView, ImageView, ScrollView...), the
// modifier elements, and how a modifier chain lands on a View: padding before the first size,
// background, clip or click is a margin, after it a padding; sizes, weight and align become the
// LayoutParams; background, border and clip draw in the View's bounds; clickable sets a listener.
package androidx.compose.ui.node

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.InteractionStates
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Node
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.ContextDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dpToPx
import kotlin.math.roundToInt

internal class PaddingMod(val start: Dp, val top: Dp, val end: Dp, val bottom: Dp) : Modifier.Element

internal class SizeMod(
    val width: Dp? = null,
    val height: Dp? = null,
    val fillWidth: Float? = null,
    val fillHeight: Float? = null,
    val wrapWidth: Boolean = false,
    val wrapHeight: Boolean = false,
    val minWidth: Dp? = null,
    val minHeight: Dp? = null,
    val maxHeight: Dp? = null,
    val contentGravity: Int = 0,
) : Modifier.Element

/**
 * Has no fill flag, unlike Compose's weight(weight, fill), so a weighted child always takes its
 * whole share.
 */
internal class WeightMod(val weight: Float) : Modifier.Element
internal class AlignMod(val gravity: Int) : Modifier.Element
internal class RatioMod(val ratio: Float) : Modifier.Element
internal class DrawMod(val make: (View) -> Drawable) : Modifier.Element
internal class ClipMod(val shape: Shape) : Modifier.Element
internal class ViewMod(val apply: (View) -> Unit) : Modifier.Element
internal class ClickMod(val enabled: Boolean, val source: MutableInteractionSource?, val onClick: () -> Unit) : Modifier.Element
internal class FocusMod(val onChange: (FocusState) -> Unit) : Modifier.Element
internal class TapMod(val onTap: (Offset) -> Unit) : Modifier.Element
internal class ScrollMod(val bind: (ScrollView) -> Unit) : Modifier.Element
internal class ComposedMod(val factory: @Composable Modifier.() -> Modifier) : Modifier.Element

/** Flattens a chain, running composed factories (once per pass, as they may remember). */
internal fun flatten(modifier: Modifier): List<Modifier.Element> = modifier.foldIn(ArrayList()) { list, e ->
    if (e is ComposedMod) list.addAll(flatten(e.factory(Modifier))) else list.add(e)
    list
}

/** Size rules a LayoutParams cannot hold: aspect ratio, fraction of the parent, maximum height. */
internal class Sizing(val ratio: Float, val fractionW: Float, val fractionH: Float, val maxHeight: Int) {
    fun specs(w: Int, h: Int): Pair<Int, Int> {
        fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        fun bounded(spec: Int) = View.MeasureSpec.getMode(spec) != View.MeasureSpec.UNSPECIFIED
        var ws = w
        var hs = h
        if (fractionW in 0f..0.999f && bounded(w)) ws = exactly((View.MeasureSpec.getSize(w) * fractionW).roundToInt())
        if (fractionH in 0f..0.999f && bounded(h)) hs = exactly((View.MeasureSpec.getSize(h) * fractionH).roundToInt())
        if (maxHeight >= 0 && (!bounded(hs) || View.MeasureSpec.getSize(hs) > maxHeight)) {
            hs = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }
        if (ratio > 0f) {
            if (bounded(ws)) {
                val width = View.MeasureSpec.getSize(ws)
                ws = exactly(width)
                hs = exactly((width / ratio).roundToInt())
            } else if (bounded(hs)) {
                val height = View.MeasureSpec.getSize(hs)
                hs = exactly(height)
                ws = exactly((height * ratio).roundToInt())
            }
        }
        return ws to hs
    }
}

internal interface Sized {
    var sizing: Sizing?
    var onFocus: ((FocusState) -> Unit)?
}

/**
 * As in Compose, a child that fills the width or height (or has a weight) makes its wrapping
 * parent take the whole room it is offered on that axis.
 */
internal fun ViewGroup.fillSpecs(w: Int, h: Int, sizing: Sizing?): Pair<Int, Int> {
    val (ws, hs) = sizing?.specs(w, h) ?: (w to h)
    val shown = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
    fun weighted(v: View, horizontal: Boolean) = this is LinearLayout && (orientation == LinearLayout.HORIZONTAL) == horizontal &&
        (v.layoutParams as? LinearLayout.LayoutParams)?.weight?.let { it > 0f } == true
    fun fill(spec: Int, horizontal: Boolean): Int =
        if (View.MeasureSpec.getMode(spec) == View.MeasureSpec.AT_MOST && shown.any {
                (if (horizontal) it.layoutParams.width else it.layoutParams.height) == ViewGroup.LayoutParams.MATCH_PARENT || weighted(it, horizontal)
            }) View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec), View.MeasureSpec.EXACTLY) else spec
    return fill(ws, true) to fill(hs, false)
}

internal open class CBox(context: Context) : FrameLayout(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null

    override fun onMeasure(w: Int, h: Int) {
        val (ws, hs) = fillSpecs(w, h, sizing)
        super.onMeasure(ws, hs)
    }
}

internal class CLinear(context: Context) : LinearLayout(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null
    /** Space the free room evenly before, between and after the children. */
    var evenly = false

    override fun onMeasure(w: Int, h: Int) {
        val (ws, hs) = fillSpecs(w, h, sizing)
        super.onMeasure(ws, hs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!evenly) return
        val shown = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != GONE }
        val horizontal = orientation == HORIZONTAL
        fun span(v: View): Int {
            val lp = v.layoutParams as MarginLayoutParams
            return if (horizontal) v.measuredWidth + lp.leftMargin + lp.rightMargin else v.measuredHeight + lp.topMargin + lp.bottomMargin
        }
        val room = if (horizontal) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        val gap = (room - shown.sumOf { span(it) }) / (shown.size + 1)
        var at = (if (horizontal) paddingLeft else paddingTop) + gap
        for (v in shown) {
            val lp = v.layoutParams as MarginLayoutParams
            if (horizontal) v.offsetLeftAndRight(at + lp.leftMargin - v.left) else v.offsetTopAndBottom(at + lp.topMargin - v.top)
            at += span(v) + gap
        }
    }
}

internal class CText(context: Context) : TextView(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null
    val defaultColors = textColors
    val defaultTypeface = typeface

    override fun onMeasure(w: Int, h: Int) {
        val s = sizing?.specs(w, h)
        if (s == null) super.onMeasure(w, h) else super.onMeasure(s.first, s.second)
    }
}

internal class CImage(context: Context) : ImageView(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null
    /** What this view shows or is loading (an image URL), so a late load for another is dropped. */
    var model: Any? = null

    override fun onMeasure(w: Int, h: Int) {
        val s = sizing?.specs(w, h)
        if (s == null) super.onMeasure(w, h) else super.onMeasure(s.first, s.second)
    }
}

/** A plain View: Spacer, divider, progress bar (drawn by [painter]) or animation area. */
internal class CView(context: Context) : View(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null
    var painter: ((Canvas, View) -> Unit)? = null

    override fun onMeasure(w: Int, h: Int) {
        val s = sizing?.specs(w, h)
        if (s == null) super.onMeasure(w, h) else super.onMeasure(s.first, s.second)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        painter?.invoke(canvas, this)
    }
}

internal class CScroll(context: Context, inner: ViewGroup) : ScrollView(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null
    var onScroll: ((Int) -> Unit)? = null

    init {
        isFocusable = false
        addView(inner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onMeasure(w: Int, h: Int) {
        val s = sizing?.specs(w, h)
        if (s == null) super.onMeasure(w, h) else super.onMeasure(s.first, s.second)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScroll?.invoke(t)
    }

    /** As in Compose, only a text field is scrolled into view when it takes focus. */
    override fun requestChildFocus(child: View?, focused: View?) {
        if (focused == null || focused is EditText) return super.requestChildFocus(child, focused)
        val hint = focused.revealOnFocusHint
        focused.revealOnFocusHint = false
        super.requestChildFocus(child, focused)
        focused.revealOnFocusHint = hint
    }
}

internal class CHScroll(context: Context, inner: ViewGroup) : HorizontalScrollView(context), Sized {
    override var sizing: Sizing? = null
    override var onFocus: ((FocusState) -> Unit)? = null

    init {
        addView(inner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(w: Int, h: Int) {
        val s = sizing?.specs(w, h)
        if (s == null) super.onMeasure(w, h) else super.onMeasure(s.first, s.second)
    }
}

/** Fills [shape] (or the bounds) with a colour or brush, or strokes it as a border. */
internal class FillDrawable(
    private val shape: Shape?,
    private val density: Float,
    private val color: Color? = null,
    private val brush: Brush? = null,
    private val strokeWidth: Float = 0f,
    private val alpha: Float = 1f,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        if (w <= 0f || h <= 0f) return
        paint.shader = brush?.shader(w, h)
        paint.color = color?.toArgb() ?: android.graphics.Color.BLACK
        paint.alpha = ((if (color != null) android.graphics.Color.alpha(color.toArgb()) else 255) * alpha).roundToInt()
        paint.style = if (strokeWidth > 0f) Paint.Style.STROKE else Paint.Style.FILL
        paint.strokeWidth = strokeWidth
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        if (shape == null) canvas.drawRect(0f, 0f, w, h, paint)
        else canvas.drawPath(shape.path(w, h, ContextDensity(density)), paint)
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

private class ShapeOutline(private val shape: Shape) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (view.width <= 0 || view.height <= 0) return
        outline.setPath(shape.path(view.width.toFloat(), view.height.toFloat(), ContextDensity(view.context)))
    }
}

/** Applies a flattened modifier chain to [node]'s View, laid out in [parent]'s container. */
@SuppressLint("ClickableViewAccessibility")
internal fun applyModifier(node: Node, parent: Node, elements: List<Modifier.Element>, intrinsic: Drawable? = null) {
    val view = node.view
    fun px(dp: Dp) = view.dpToPx(dp)
    var width: Int? = null
    var height: Int? = null
    var weight = 0f
    var gravity = -1
    val margin = IntArray(4)
    val padding = IntArray(4)
    var inside = false
    val drawables = ArrayList<Drawable>()
    var clip: Shape? = null
    var click: ClickMod? = null
    var tap: TapMod? = null
    var focus: FocusMod? = null
    var ratio = 0f
    var fractionW = 1f
    var fractionH = 1f
    var maxHeight = -1
    var minWidth = 0
    var minHeight = 0
    var contentGravity = 0
    view.alpha = 1f
    view.rotation = 0f
    view.scaleX = 1f
    view.scaleY = 1f
    view.translationY = 0f
    for (e in elements) when (e) {
        is PaddingMod -> (if (inside) padding else margin).let {
            it[0] += px(e.start); it[1] += px(e.top); it[2] += px(e.end); it[3] += px(e.bottom)
        }
        is SizeMod -> {
            if (e.width != null && width == null) { width = px(e.width); inside = true }
            if (e.height != null && height == null) { height = px(e.height); inside = true }
            if (e.fillWidth != null && width == null) { width = ViewGroup.LayoutParams.MATCH_PARENT; fractionW = e.fillWidth }
            if (e.fillHeight != null && height == null) { height = ViewGroup.LayoutParams.MATCH_PARENT; fractionH = e.fillHeight }
            if (e.wrapWidth && width == null) width = ViewGroup.LayoutParams.WRAP_CONTENT
            if (e.wrapHeight && height == null) height = ViewGroup.LayoutParams.WRAP_CONTENT
            e.minWidth?.let { minWidth = maxOf(minWidth, px(it)) }
            e.minHeight?.let { minHeight = maxOf(minHeight, px(it)) }
            e.maxHeight?.let { maxHeight = px(it) }
            contentGravity = contentGravity or e.contentGravity
        }
        is WeightMod -> weight = e.weight
        is AlignMod -> gravity = e.gravity
        is RatioMod -> ratio = e.ratio
        is DrawMod -> { drawables.add(e.make(view)); inside = true }
        is ClipMod -> { clip = e.shape; inside = true }
        is ClickMod -> { click = e; inside = true }
        is ViewMod -> e.apply(view)
        is FocusMod -> focus = e
        is TapMod -> tap = e
        else -> {}
    }
    val group = parent.container
    val w = width ?: ViewGroup.LayoutParams.WRAP_CONTENT
    val h = height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    val lp: ViewGroup.MarginLayoutParams = if (group is LinearLayout) {
        LinearLayout.LayoutParams(w, h, weight).also {
            it.gravity = gravity
            if (weight > 0f) if (group.orientation == LinearLayout.HORIZONTAL) it.width = 0 else it.height = 0
        }
    } else {
        FrameLayout.LayoutParams(w, h, if (gravity != -1) gravity else parent.childGravity.takeIf { it != -1 } ?: (Gravity.TOP or Gravity.START))
    }
    lp.marginStart = margin[0]; lp.topMargin = margin[1]; lp.marginEnd = margin[2]; lp.bottomMargin = margin[3]
    view.layoutParams = lp
    if (intrinsic != null) drawables.add(0, intrinsic)
    view.background = when (drawables.size) {
        0 -> null
        1 -> drawables[0]
        else -> LayerDrawable(drawables.toTypedArray())
    }
    view.setPaddingRelative(padding[0], padding[1], padding[2], padding[3])
    view.minimumWidth = minWidth
    view.minimumHeight = minHeight
    if (contentGravity != 0 && view is TextView) view.gravity = view.gravity or contentGravity
    (view as? Sized)?.sizing = if (ratio > 0f || fractionW < 1f || fractionH < 1f || maxHeight >= 0) Sizing(ratio, fractionW, fractionH, maxHeight) else null
    (view as? Sized)?.onFocus = focus?.onChange
    view.outlineProvider = clip?.let { ShapeOutline(it) } ?: ViewOutlineProvider.BACKGROUND
    view.clipToOutline = clip != null
    val c = click
    // Only a listener is set, so no indication is drawn on press, unlike Compose's clickable.
    if (c != null && c.enabled) view.setOnClickListener { c.onClick() } else {
        view.setOnClickListener(null)
        view.isClickable = false
    }
    val pressed = (c?.source as? InteractionStates)?.pressed
    val t = tap
    view.setOnTouchListener(if (pressed == null && t == null) null else View.OnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressed?.value = true
            // Fires on every ACTION_UP, even after the finger has slid off the view, while
            // Compose's detectTapGestures drops such a tap.
            MotionEvent.ACTION_UP -> { pressed?.value = false; t?.onTap?.invoke(Offset(event.x, event.y)) }
            MotionEvent.ACTION_CANCEL -> pressed?.value = false
        }
        t != null && c == null
    })
}

/** Emits a leaf or container View of [type] at the current position and applies [modifier] to it. */
internal fun <V : View> emitView(
    type: Any,
    modifier: Modifier,
    create: (Context) -> V,
    key: Any? = null,
    intrinsic: ((V) -> Drawable?)? = null,
    update: (V) -> Unit = {},
    content: (() -> Unit)? = null,
): V {
    val parent = Composer.current
    val elements = flatten(modifier)
    @Suppress("UNCHECKED_CAST")
    val node = Composer.emit(type, key, create, { n ->
        val v = n.view as V
        update(v)
        applyModifier(n, parent, elements, intrinsic?.invoke(v))
    }, content)
    @Suppress("UNCHECKED_CAST")
    return node.view as V
}

/**
 * Emits a container ([make]'s ViewGroup) running [content] inside it; with a verticalScroll
 * modifier the container sits in a ScrollView that the modifier applies to.
 */
internal fun <G : ViewGroup> emitContainer(
    type: Any,
    modifier: Modifier,
    make: (Context) -> G,
    childGravity: Int = -1,
    key: Any? = null,
    intrinsic: Drawable? = null,
    update: (G) -> Unit = {},
    content: () -> Unit,
) {
    val parent = Composer.current
    val elements = flatten(modifier)
    val scroll = elements.firstOrNull { it is ScrollMod } as ScrollMod?
    // padding after verticalScroll pads the scrolled content
    val inner = elements.drop(elements.indexOf<Modifier.Element?>(scroll) + 1).filter { scroll != null && it is PaddingMod }
    val create: (Context) -> View = if (scroll == null) make else { ctx -> CScroll(ctx, make(ctx)) }
    Composer.emit(Pair(type, scroll != null), key, create, { n ->
        @Suppress("UNCHECKED_CAST")
        val g = (if (scroll == null) n.view else (n.view as CScroll).getChildAt(0)) as G
        n.container = g
        n.childGravity = childGravity
        update(g)
        if (scroll != null) {
            scroll.bind(n.view as CScroll)
            fun px(f: (PaddingMod) -> Dp) = inner.sumOf { g.dpToPx(f(it as PaddingMod)) }
            g.setPaddingRelative(px { it.start }, px { it.top }, px { it.end }, px { it.bottom })
        }
        applyModifier(n, parent, elements - inner.toSet(), intrinsic)
    }, content)
}

internal fun linear(vertical: Boolean): (Context) -> CLinear = { ctx ->
    CLinear(ctx).apply { orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL }
}

/** Transparent gaps of [px] between a LinearLayout's children (Arrangement.spacedBy). */
internal fun LinearLayout.spacing(px: Int) {
    if (px <= 0) {
        showDividers = LinearLayout.SHOW_DIVIDER_NONE
        return
    }
    dividerDrawable = GradientDrawable().apply { setSize(px, px); setColor(android.graphics.Color.TRANSPARENT) }
    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
}
