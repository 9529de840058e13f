// Stands in for Compose's animations (not served here): nothing is animated; AnimatedVisibility
// shows its content while visible, and transitions take their target values at once.
package androidx.compose.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.emitContainer
import androidx.compose.ui.unit.IntSize

class EnterTransition internal constructor() {
    /**
     * Drops the added transition, where Compose combines both; nothing animates here anyway.
     */
    operator fun plus(enter: EnterTransition): EnterTransition = this
}

class ExitTransition internal constructor() {
    operator fun plus(exit: ExitTransition): ExitTransition = this
}

fun expandVertically(animationSpec: FiniteAnimationSpec<IntSize>, expandFrom: Alignment.Vertical): EnterTransition = EnterTransition()

fun shrinkVertically(animationSpec: FiniteAnimationSpec<IntSize>, shrinkTowards: Alignment.Vertical): ExitTransition = ExitTransition()

fun fadeIn(animationSpec: FiniteAnimationSpec<Float>): EnterTransition = EnterTransition()

fun fadeOut(animationSpec: FiniteAnimationSpec<Float>): ExitTransition = ExitTransition()

interface AnimatedVisibilityScope

private object AnimatedVisibilityScopeInstance : AnimatedVisibilityScope

@Composable
fun AnimatedVisibility(
    visible: Boolean,
    enter: EnterTransition,
    exit: ExitTransition,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Content leaves at once when visible turns false, where Compose keeps it composed until the
    // exit animation ends.
    if (visible) emitContainer(Pair("AnimatedVisibility", content.javaClass), Modifier, { CBox(it) }) {
        AnimatedVisibilityScopeInstance.content()
    }
}
