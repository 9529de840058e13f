/*
 * Plays the raw loader Lottie asset centered in a box that fills the available space, with
 * Int.MAX_VALUE iterations so it keeps looping while shown. The composition loads asynchronously
 * and stays null until parsed, so the first frames may draw nothing.
 */
package vod.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.valralor.android.R

@Composable
fun LoadingAnimation(
    modifier: Modifier = Modifier
) {
    // reading loading asset
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(
            R.raw.minonia_loader
        )
    )
    // main layout container for loading animation
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // animations
        LottieAnimation(
            composition = composition,
            modifier = modifier.align(Alignment.Center),
            iterations = Int.MAX_VALUE
        )
    }
}
