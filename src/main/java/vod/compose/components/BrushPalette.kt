/*
 * Holds shared Compose brushes as top-level values, so each is built once when the file loads and
 * every caller reuses the same instance. The light brushes use near-white at low alpha. The dark
 * brushes use one deep violet that varies only in alpha. The rest take their colors from
 * AppColors.
 */
package vod.compose.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.AppColors

/**
 * Linear gradients without start and end offsets run from the top-left to the bottom-right of the
 * drawn area. Here alpha rises from 0.05 to 0.2 along that path.
 */
val shimmerLight = Brush.linearGradient(
    colors = listOf(
        Color(
            red = 0.96f,
            green = 0.96f,
            blue = 0.96f,
            alpha = 0.05f,
        ),
        Color(
            red = 0.96f,
            green = 0.96f,
            blue = 0.96f,
            alpha = 0.2f,
        ),
    ),
)

/**
 * Uses the same near-white as shimmerLight but runs left to right, fading from 0.2 down to 0.05
 * alpha.
 */
val lightFadeGradient = Brush.horizontalGradient(
    listOf(
        Color(red = 0.96f, green = 0.96f, blue = 0.96f, alpha = 0.2f),
        Color(red = 0.96f, green = 0.96f, blue = 0.96f, alpha = 0.05f),
    ),
)

/**
 * Runs from fully transparent at the top to 75% opaque at the bottom.
 */
val darkEdgeFade = Brush.verticalGradient(
    listOf(
        Color(red = 0.06f, green = 0.01f, blue = 0.11f, alpha = 0f),
        Color(red = 0.06f, green = 0.01f, blue = 0.11f, alpha = 0.75f),
    ),
)

/**
 * Has the same stops and direction as darkEdgeFade.
 */
val darkFadeGradient = Brush.verticalGradient(
    listOf(
        Color(red = 0.06f, green = 0.01f, blue = 0.11f, alpha = 0f),
        Color(red = 0.06f, green = 0.01f, blue = 0.11f, alpha = 0.75f),
    ),
)

/**
 * The four stops are spaced evenly over the 3000px radius, so the color is opaque only at the
 * center and fully transparent from about 1000px outward.
 */
val shimmerAnimated = Brush.radialGradient(
    colors = listOf(
        Color(
            red = 0.45f,
            green = 0.04f,
            blue = 0.27f,
            alpha = 1f,
        ),
        Color(
            red = 0.45f,
            green = 0.04f,
            blue = 0.27f,
            alpha = 0f,
        ),
        Color(
            red = 0.45f,
            green = 0.04f,
            blue = 0.27f,
            alpha = 0f,
        ),
        Color(
            red = 0.45f,
            green = 0.04f,
            blue = 0.11f,
            alpha = 0f,
        ),
    ),
    radius = 3000f,
)

/**
 * Both stops are the same amber, so this paints a solid fill through the Brush API.
 */
val themeGradient = Brush.linearGradient(listOf(AppColors.amber, AppColors.amber))

/**
 * Goes from a lighter violet at the top to the darker violet at the bottom, both at 0.9 alpha.
 */
val nightBlueFade = Brush.verticalGradient(
    listOf(
        Color(
            red = 0.14f,
            green = 0.04f,
            blue = 0.24f,
            alpha = 0.9f,
        ),
        Color(
            red = 0.06f,
            green = 0.01f,
            blue = 0.11f,
            alpha = 0.9f,
        ),
    ),
)

/**
 * Runs diagonally from 50% to fully opaque.
 */
val darkHalfGradient = Brush.linearGradient(
    colors = listOf(Color(0.06f, 0.01f, 0.11f, 0.5f), Color(0.06f, 0.01f, 0.11f, 1f)),
)

/**
 * Runs from opaque at the top to 50% at the bottom.
 */
val darkFadeReversed = Brush.verticalGradient(
    colors = listOf(Color(0.06f, 0.01f, 0.11f, 1f), Color(0.06f, 0.01f, 0.11f, 0.5f)),
)

private val brandGradient = Brush.linearGradient(
    colors = listOf(AppColors.lemon, AppColors.lime),
)

/**
 * Has the same colors as nightBlueFade at 0.95 alpha, so it lets slightly less show through.
 */
val nightBlueFadeLight = Brush.verticalGradient(
    listOf(
        Color(
            red = 0.14f,
            green = 0.04f,
            blue = 0.24f,
            alpha = 0.95f,
        ),
        Color(
            red = 0.06f,
            green = 0.01f,
            blue = 0.11f,
            alpha = 0.95f,
        ),
    ),
)

/**
 * Vertical counterpart of lightFadeGradient, fading from 0.2 at the top to 0.05 at the bottom.
 */
val lightFadeVertical = Brush.verticalGradient(
    listOf(
        Color(red = 0.96f, green = 0.96f, blue = 0.96f, alpha = 0.2f),
        Color(red = 0.96f, green = 0.96f, blue = 0.96f, alpha = 0.05f),
    ),
)

private val accentGradient = Brush.linearGradient(
    colors = listOf(Color(0.99f, 0.02f, 0.31f, 1f), Color(0.73f, 0.08f, 0.28f, 1f)),
)

val bottomScrimGradient = Brush.verticalGradient(listOf(AppColors.tan, AppColors.wine))

/**
 * Live TV channel cards: the playing channel's card is lighter than the others.
 */
val liveCardBackground = Brush.verticalGradient(listOf(AppColors.teal, AppColors.slate))

val cardBackground = Brush.verticalGradient(listOf(AppColors.slate, AppColors.ink))
