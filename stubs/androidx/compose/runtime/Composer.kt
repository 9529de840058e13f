// Stands in for Jetpack Compose's runtime (not served here). There is no compiler plugin: composable
// functions are plain Kotlin functions that build real Android Views while a composition runs.
// Each emitted View is a Node; a Node keeps what was remembered while its content ran, by call site
// (the lambda's class or a name) and order, under the current key. A write to any State posts one
// whole-content recomposition of every live composition to the main looper; effects run after it.
package androidx.compose.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** A remembered value told when it leaves the composition. */
internal interface Forgettable {
    fun forget()
}

internal class Slot(val keys: Array<out Any?>?, val value: Any?)

internal data class SlotKey(val path: Any?, val tag: Any, val n: Int)

internal class Node(val type: Any, val key: Any?, val view: View) {
    /** Where the views of the children go (the inner view of a scrolling container). */
    var container: ViewGroup? = view as? ViewGroup
    val children = ArrayList<Node>()
    val slots = HashMap<SlotKey, Slot>()
    /** Gravity of children with no align modifier (a Box's content alignment). */
    var childGravity = -1
    var cursor = 0
    var keyPath: Any? = null
    val counts = HashMap<Pair<Any?, Any>, Int>()
    val used = HashSet<SlotKey>()

    fun dispose() {
        children.forEach { it.dispose() }
        children.clear()
        slots.values.forEach { (it.value as? Forgettable)?.forget() }
        slots.clear()
    }
}

internal class Composition(
    val host: ViewGroup,
    var content: () -> Unit,
    val locals: () -> List<ProvidedValue<*>>,
) {
    val root = Node("root", null, host)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var scheduled = false
    var disposed = false

    init {
        Composer.live.add(this)
    }

    fun schedule() {
        if (scheduled || disposed) return
        scheduled = true
        Composer.main.post {
            scheduled = false
            Composer.compose(this)
        }
    }

    fun dispose() {
        if (disposed) return
        disposed = true
        Composer.live.remove(this)
        root.dispose()
        scope.cancel()
        host.removeAllViews()
    }
}

internal object Composer {
    val main = Handler(Looper.getMainLooper())
    val live = ArrayList<Composition>()
    /** Counts State writes; snapshotFlow re-reads its block on each. */
    val writes = MutableStateFlow(0L)

    private var composition: Composition? = null
    private val stack = ArrayList<Node>()
    private val locals = ArrayList<ProvidedValue<*>>()
    private var effects = ArrayList<() -> Unit>()

    val composing: Boolean get() = stack.isNotEmpty()
    val current: Node get() = stack.last()
    val context: Context get() = composition!!.host.context
    val scope: CoroutineScope get() = composition!!.scope

    fun compose(c: Composition) {
        if (c.disposed) return
        val outer = composition
        val depth = stack.size
        val localDepth = locals.size
        val outerEffects = effects
        composition = c
        effects = ArrayList()
        locals.addAll(c.locals())
        stack.add(c.root)
        begin(c.root)
        try {
            c.content()
            end(c.root)
        } finally {
            while (stack.size > depth) stack.removeAt(stack.size - 1)
            while (locals.size > localDepth) locals.removeAt(locals.size - 1)
            composition = outer
        }
        val done = effects
        effects = outerEffects
        done.forEach { it() }
    }

    fun stateWritten() {
        writes.update { it + 1 }
        if (Looper.myLooper() == Looper.getMainLooper()) invalidateAll() else main.post { invalidateAll() }
    }

    fun invalidateAll() {
        live.toList().forEach { it.schedule() }
    }

    fun afterApply(effect: () -> Unit) {
        effects.add(effect)
    }

    fun <T> local(local: CompositionLocal<T>): T {
        for (i in locals.indices.reversed()) {
            val p = locals[i]
            @Suppress("UNCHECKED_CAST")
            if (p.compositionLocal === local) return p.value as T
        }
        return local.defaultValue()
    }

    fun <T> provide(values: Array<out ProvidedValue<*>>, content: () -> T): T {
        val depth = locals.size
        locals.addAll(values)
        try {
            return content()
        } finally {
            while (locals.size > depth) locals.removeAt(locals.size - 1)
        }
    }

    private fun begin(node: Node) {
        node.cursor = 0
        node.keyPath = null
        node.counts.clear()
        node.used.clear()
    }

    private fun end(node: Node) {
        while (node.children.size > node.cursor) node.children.removeAt(node.children.size - 1).dispose()
        val gone = node.slots.keys.filter { it !in node.used }
        gone.forEach { (node.slots.remove(it)?.value as? Forgettable)?.forget() }
        val group = node.container ?: return
        node.children.forEachIndexed { i, child ->
            if (group.getChildAt(i) !== child.view) {
                (child.view.parent as? ViewGroup)?.removeView(child.view)
                group.addView(child.view, i)
            }
        }
        while (group.childCount > node.children.size) group.removeViewAt(group.childCount - 1)
    }

    /** Runs [content] with a key, so what it remembers and emits is told apart by key, not order. */
    fun <T> keyed(key: Any?, content: () -> T): T {
        val node = current
        val outer = node.keyPath
        node.keyPath = Pair(outer, key)
        try {
            return content()
        } finally {
            node.keyPath = outer
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> remember(tag: Any, keys: Array<out Any?>?, calculation: () -> T): T {
        // Called outside a composition, remember runs calculation on every call and keeps nothing.
        // Real Compose only allows it inside one.
        if (!composing) return calculation()
        val node = current
        val count = Pair(node.keyPath, tag)
        val n = node.counts[count] ?: 0
        node.counts[count] = n + 1
        val key = SlotKey(node.keyPath, tag, n)
        node.used.add(key)
        val slot = node.slots[key]
        if (slot != null && (slot.keys?.contentEquals(keys) ?: (keys == null))) return slot.value as T
        (slot?.value as? Forgettable)?.forget()
        val value = calculation()
        node.slots[key] = Slot(keys, value)
        return value
    }

    /**
     * Emits a View at the current position: the one there before when its type and key match,
     * else a new one from [create]. [update] sets it up; [content] runs with it as the parent.
     */
    fun emit(type: Any, key: Any?, create: (Context) -> View, update: (Node) -> Unit, content: (() -> Unit)?): Node {
        val parent = current
        val k = key ?: parent.keyPath
        val index = parent.cursor++
        var node = parent.children.getOrNull(index)?.takeIf { it.type == type && it.key == k }
        if (node == null) {
            val later = (index + 1 until parent.children.size).firstOrNull {
                parent.children[it].type == type && parent.children[it].key == k
            }
            node = if (later != null) parent.children.removeAt(later) else Node(type, k, create(context))
            parent.children.add(index, node)
        }
        update(node)
        if (content != null) {
            stack.add(node)
            begin(node)
            try {
                content()
                end(node)
            } finally {
                stack.removeAt(stack.size - 1)
            }
        }
        return node
    }
}
