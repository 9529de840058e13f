// Stands in for Jetpack Compose's runtime API (not served here): @Composable is a plain annotation;
// State, remember, effects, snapshotFlow and CompositionLocals work through Composer (Composer.kt).
package androidx.compose.runtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KProperty

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.PROPERTY_GETTER,
)
@Retention(AnnotationRetention.BINARY)
annotation class Composable

interface State<out T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
}

private class SnapshotMutableState<T>(private var current: T) : MutableState<T> {
    override var value: T
        get() = current
        set(value) {
            if (current != value) {
                current = value
                Composer.stateWritten()
            }
        }
}

fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotMutableState(value)

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
    this.value = value
}

/** Re-reads [block] after every State write and emits when its result changes. */
fun <T> snapshotFlow(block: () -> T): Flow<T> = Composer.writes.map { block() }.distinctUntilChanged()

@Composable
fun <T> remember(calculation: () -> T): T = Composer.remember(calculation.javaClass, null, calculation)

@Composable
fun <T> remember(key1: Any?, calculation: () -> T): T =
    Composer.remember(calculation.javaClass, arrayOf(key1), calculation)

@Composable
fun <T> remember(key1: Any?, key2: Any?, calculation: () -> T): T =
    Composer.remember(calculation.javaClass, arrayOf(key1, key2), calculation)

/** The latest [newValue], for effects that outlive the composition that started them. */
@Composable
fun <T> rememberUpdatedState(newValue: T): State<T> = remember { UpdatedState(newValue) }.also { it.value = newValue }

/**
 * Writes to this holder go straight to the field without calling Composer.stateWritten, so
 * snapshotFlow does not re-read after an updated value. In Compose, rememberUpdatedState is backed
 * by mutableStateOf, whose writes are observed.
 */
private class UpdatedState<T>(override var value: T) : State<T>

private class LaunchedJob(private val block: suspend CoroutineScope.() -> Unit) : Forgettable {
    private var job: Job? = null
    private var forgotten = false

    fun start(scope: CoroutineScope) {
        if (!forgotten) job = scope.launch(block = block)
    }

    override fun forget() {
        forgotten = true
        job?.cancel()
    }
}

internal fun launched(keys: Array<out Any?>, block: suspend CoroutineScope.() -> Unit) {
    if (!Composer.composing) return
    val scope = Composer.scope
    Composer.remember(block.javaClass, keys) { LaunchedJob(block).also { Composer.afterApply { it.start(scope) } } }
}

@Composable
fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) = launched(arrayOf(key1), block)

interface DisposableEffectResult {
    fun dispose()
}

class DisposableEffectScope {
    inline fun onDispose(crossinline onDisposeEffect: () -> Unit): DisposableEffectResult =
        object : DisposableEffectResult {
            override fun dispose() {
                onDisposeEffect()
            }
        }
}

private class DisposableHolder(private val effect: DisposableEffectScope.() -> DisposableEffectResult) : Forgettable {
    private var result: DisposableEffectResult? = null
    private var forgotten = false

    fun start() {
        if (!forgotten) result = DisposableEffectScope().effect()
    }

    override fun forget() {
        forgotten = true
        result?.dispose()
        result = null
    }
}

internal fun disposable(keys: Array<out Any?>, effect: DisposableEffectScope.() -> DisposableEffectResult) {
    if (!Composer.composing) return
    Composer.remember(effect.javaClass, keys) { DisposableHolder(effect).also { Composer.afterApply { it.start() } } }
}

@Composable
fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) =
    disposable(arrayOf(key1), effect)


private class RememberedScope : CoroutineScope, Forgettable {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun forget() = cancel()
}

@Composable
fun rememberCoroutineScope(): CoroutineScope = Composer.remember("rememberCoroutineScope", null) { RememberedScope() }

abstract class CompositionLocal<T> internal constructor(private val defaultFactory: () -> T) {
    internal fun defaultValue(): T = defaultFactory()

    val current: T
        @Composable get() = Composer.local(this)
}

class ProvidableCompositionLocal<T> internal constructor(defaultFactory: () -> T) : CompositionLocal<T>(defaultFactory) {
    infix fun provides(value: T): ProvidedValue<T> = ProvidedValue(this, value)
}

class ProvidedValue<T> internal constructor(val compositionLocal: CompositionLocal<T>, val value: T)

fun <T> staticCompositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
    ProvidableCompositionLocal(defaultFactory)

@Composable
fun CompositionLocalProvider(vararg values: ProvidedValue<*>, content: @Composable () -> Unit) {
    Composer.provide(values, content)
}

/** Runs [block] under [keys]: what it remembers and emits is new whenever the keys change. */
@Composable
fun <T> key(vararg keys: Any?, block: @Composable () -> T): T = Composer.keyed(keys.toList(), block)
