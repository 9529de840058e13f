// Stands in for Lottie's Compose API (not served here): a composition holds nothing, since
// LottieAnimation takes its place in the layout but draws nothing, and its progress stays at the
// start.
package com.airbnb.lottie.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CView
import androidx.compose.ui.node.emitView

sealed interface LottieCompositionSpec {
    @JvmInline
    value class RawRes(val resId: Int) : LottieCompositionSpec
}

class LottieComposition internal constructor()

class LottieCompositionResult internal constructor(override val value: LottieComposition?) : State<LottieComposition?>

@Composable
fun rememberLottieComposition(spec: LottieCompositionSpec): LottieCompositionResult {
    /**
     * An empty composition at once; Lottie's stays null until the file loads.
     */
    return remember(spec) { LottieCompositionResult(LottieComposition()) }
}

@Composable
fun animateLottieCompositionAsState(composition: LottieComposition?): State<Float> = remember {
    object : State<Float> {
        /**
         * Stays 0; Lottie advances it from 0 to 1 while playing.
         */
        override val value = 0f
    }
}

@Composable
fun LottieAnimation(composition: LottieComposition?, modifier: Modifier = Modifier, iterations: Int = 1) {
    emitView("LottieAnimation", modifier, { CView(it) })
}

@Composable
fun LottieAnimation(composition: LottieComposition?, progress: () -> Float, modifier: Modifier = Modifier, applyOpacityToLayers: Boolean = false) {
    emitView("LottieAnimation", modifier, { CView(it) })
}
