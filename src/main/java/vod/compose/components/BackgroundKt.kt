/*
 * Full-screen background pieces for Compose screens: a Lottie animation layer, boxes that shift an
 * image or their content vertically by a parallax factor, and modifiers that paint a fixed
 * drawable cropped to fill. The showLastFrame variant of BackgroundLottie only turns its flag into
 * a progress value and delegates to the progress variant. Both parallax composables move by offset
 * times parallax pixels, so callers control the motion by changing offset between recompositions.
 */
package vod.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.valralor.android.R
import theme.ThemeAccessor

/**
 * Draws a full-screen animated Lottie background.
 * If [progress] is provided, it is shown instead of the animated progress.
 */
@Composable
fun BackgroundLottie(
    modifier: Modifier = Modifier,
    @RawRes rawResId: Int = R.raw.bg_bubbles,
    progress: Float? = null
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawResId))
    // The animation runs whether or not a fixed progress is passed; a non-null progress only takes
    // precedence when the frame is chosen.
    val persistentProgress by animateLottieCompositionAsState(composition = composition)

    // The scale is 1.3 only when isFeatureEnabled() returns true; otherwise the animation is drawn
    // at its laid-out size.
    val debugScaleFactor = if (isFeatureEnabled()) 1.3f else 1.0f

    // Passing a lambda lets LottieAnimation read the animated state when it calls the lambda,
    // rather than while this function runs.
    val progressHolder: () -> Float = {
        progress ?: persistentProgress
    }

    LottieAnimation(
        composition = composition,
        progress = progressHolder,
        modifier = modifier
            .fillMaxSize()
            .scale(debugScaleFactor),
        applyOpacityToLayers = true,
    )
}

/**
 * Draws the Lottie background, either animated or fixed at its last frame.
 */
@Composable
fun BackgroundLottie(
    modifier: Modifier = Modifier,
    @RawRes rawResId: Int = R.raw.bg_bubbles,
    showLastFrame: Boolean = false
) {
    // Progress 1f pins the animation to its end, while null falls back to the animated progress.
    BackgroundLottie(
        modifier = modifier,
        rawResId = rawResId,
        progress = if (showLastFrame) 1f else null
    )
}

/**
 * Box that draws [drawableResId] behind its content, scaled to the box width
 * and shifted vertically by [offset] * [parallax].
 */
@Composable
fun ParallaxBackgroundBox(
    modifier: Modifier = Modifier,
    @DrawableRes drawableResId: Int = R.drawable.background_static_nodpi,
    color: Color = ThemeAccessor.colors.background,
    offset: Int = 0,
    parallax: Float = -0.4f,
    alignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit
) {
    val painter = painterResource(id = drawableResId)
    val intrinsic = painter.intrinsicSize
    // The aspect ratio is taken from the image's intrinsic size, so the drawn height follows the
    // width; for a 1080×2400 image the ratio is about 2.22.
    val ratio = intrinsic.height / intrinsic.width

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = color)
            .drawWithCache {
                val imageWidth = size.width
                // With that ratio, a box 720 px wide draws the image at 720×1600, so the image is
                // never cropped horizontally and may run past the bottom.
                val drawSize = Size(imageWidth, ratio * imageWidth)

                onDrawBehind {
                    // With offset 100 and the default parallax of -0.4, the image moves up 40 px.
                    // Only the drawing is shifted, and the content stays in place.
                    translate(top = offset * parallax) {
                        with(painter) {
                            draw(drawSize)
                        }
                    }
                }
            },
        contentAlignment = alignment
    ) {
        content()
    }
}

@Composable
fun ParallaxBox(
    visible: Boolean = true,
    offset: Int = 0,
    parallax: Float = -0.4f,
    alignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit
) {
    if (visible)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Translating inside a graphics layer moves the whole content by offset times
                    // parallax without laying it out again.
                    translationY = offset * parallax
                },
            contentAlignment = alignment,
            content = content
        )
}

/**
 * Applies the standard static background to a composable.
 */
fun Modifier.staticBackground() = composed {
    // composed is needed because painterResource must be called from a composable context. Crop
    // scales the image to cover the bounds and keeps it centred.
    paint(
        painter = painterResource(id = R.drawable.background_static_nodpi),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
}

/**
 * Applies the standard bubbles background to a composable.
 */
fun Modifier.withBubbles() = composed {
    // This works like staticBackground, but with the bubbles drawable.
    paint(
        painter = painterResource(id = R.drawable.bg_static_bubbles),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
}
