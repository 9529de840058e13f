// Stand-in for ConstraintLayout for Compose (not served here): a Box whose children are placed by
// the edges they link to another child's: linked at the bottom only, a child sits at the bottom;
// linked top and bottom, it is centred; likewise start and end across.
package androidx.constraintlayout.compose

import android.view.Gravity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.AlignMod

private const val TOP = 1
private const val BOTTOM = 2
private const val START = 4
private const val END = 8

class ConstrainedLayoutReference internal constructor() {
    val top = Anchor(TOP)
    val bottom = Anchor(BOTTOM)
    val start = Anchor(START)
    val end = Anchor(END)
}

class Anchor internal constructor(internal val edge: Int)

class Anchorable internal constructor(private val scope: ConstrainScope, private val edge: Int) {
    /**
     * Ignores the anchor and keeps only which edge was linked; ConstraintLayout places the edge
     * against the given anchor.
     */
    fun linkTo(anchor: Anchor) {
        scope.linked = scope.linked or edge
    }
}

class ConstrainScope internal constructor() {
    internal var linked = 0
    val top = Anchorable(this, TOP)
    val bottom = Anchorable(this, BOTTOM)
    val start = Anchorable(this, START)
    val end = Anchorable(this, END)

    internal fun gravity(): Int {
        val vertical = when (linked and (TOP or BOTTOM)) {
            TOP or BOTTOM -> Gravity.CENTER_VERTICAL
            BOTTOM -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
        val horizontal = when (linked and (START or END)) {
            START or END -> Gravity.CENTER_HORIZONTAL
            END -> Gravity.END
            else -> Gravity.START
        }
        return vertical or horizontal
    }
}

class ConstrainedLayoutReferences internal constructor() {
    /**
     * Gives only four references, while ConstraintLayout's createRefs destructures into up to
     * sixteen.
     */
    private val refs = List(4) { ConstrainedLayoutReference() }
    operator fun component1() = refs[0]
    operator fun component2() = refs[1]
    operator fun component3() = refs[2]
    operator fun component4() = refs[3]
}

class ConstraintLayoutScope internal constructor() {
    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences()

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier {
        val scope = ConstrainScope().apply(constrainBlock)
        return if (scope.linked == 0) this else then(AlignMod(scope.gravity()))
    }
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    Box(modifier) { ConstraintLayoutScope().content() }
}
