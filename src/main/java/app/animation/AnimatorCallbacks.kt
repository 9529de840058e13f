/*
 * Adapts four optional lambdas to Animator.AnimatorListener, with each override passing its
 * animation on to the matching lambda.
 */
package app.animation

import android.animation.Animator

/**
 * An animator listener made of functions, one for each event; the ones left out do nothing.
 */
class AnimatorCallbacks(
    private val onStart: (Animator?) -> Unit = {},
    private val onEnd: (Animator?) -> Unit = {},
    private val onCancel: (Animator?) -> Unit = {},
    private val onRepeat: (Animator?) -> Unit = {}
) : Animator.AnimatorListener {

    // The lambdas take Animator?, but the listener always passes a non-null animation.
    override fun onAnimationStart(animation: Animator) = onStart(animation)

    override fun onAnimationEnd(animation: Animator) = onEnd(animation)

    override fun onAnimationCancel(animation: Animator) = onCancel(animation)

    override fun onAnimationRepeat(animation: Animator) = onRepeat(animation)
}
