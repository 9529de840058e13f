// Stands in for Compose's animation core (not served here): tween specs are carried but not run;
// a transition is always at its target state, so animateFloat gives the target value.
package androidx.compose.animation.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

interface FiniteAnimationSpec<T>

class TweenSpec<T> internal constructor(val durationMillis: Int) : FiniteAnimationSpec<T>

fun <T> tween(durationMillis: Int): TweenSpec<T> = TweenSpec(durationMillis)

class MutableTransitionState<S>(initialState: S) {
    private val target: MutableState<S> = mutableStateOf(initialState)

    var targetState: S
        get() = target.value
        set(value) {
            target.value = value
        }
}

class Transition<S> internal constructor(internal val state: MutableTransitionState<S>) {
    interface Segment<S> {
        val initialState: S
        val targetState: S
    }
}

@Composable
fun <S> updateTransition(transitionState: MutableTransitionState<S>, label: String? = null): Transition<S> =
    Transition(transitionState)

@Composable
fun <S> Transition<S>.animateFloat(
    transitionSpec: @Composable Transition.Segment<S>.() -> FiniteAnimationSpec<Float>,
    label: String = "FloatAnimation",
    targetValueByState: @Composable (state: S) -> Float,
): State<Float> {
    // Gives the target value at once and ignores transitionSpec, unlike Compose, which animates
    // toward it over the spec.
    val target = targetValueByState(state.targetState)
    return object : State<Float> {
        override val value = target
    }
}
