/*
 * Renders one live TV channel as a card that switches between a collapsed summary and an expanded
 * detail panel. LiveTvChannel holds the only expanded flag and passes it down with a toggling
 * callback. ExpandableCard draws the header that is always visible: logo, live pill, title, arrow
 * and subtitle. While collapsed it also draws a compact progress bar, and it hands the same flag
 * to ExpandableContent, which animates the detail panel in and out. CardArrow turns the angle
 * computed in ExpandableCard into a rotated icon button, and nullable text inputs drop their
 * element when null.
 */
package app.livetv

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppTypography
import app.theme.SizeScale
import app.util2.ImageUrlBuilder
import coil.compose.AsyncImage
import com.valralor.android.R
import vod.compose.components.ButtonSlot
import vod.compose.components.cardBackground
import vod.compose.components.liveCardBackground
import vod.compose.components.ProgressBar
import vod.compose.components.MinoNiaButton
import ui.show.seasonSelectorButton

/**
 * Stateless icon button that shows the details drawable turned by rotationDegrees, so one asset
 * can point either way as ExpandableCard animates the angle between 0 and 180.
 */
@Composable
fun CardArrow(modifier: Modifier, rotationDegrees: Float, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The rotate modifier sits on the icon only, so the IconButton's own bounds and touch
        // target stay unrotated.
        Icon(
            painter = painterResource(R.drawable.ic_live_tv_more_details),
            contentDescription = stringResource(R.string.live_tv_expandable_arrow),
            modifier = Modifier.rotate(rotationDegrees),
            tint = AppColors.snow
        )
    }
}

/**
 * The lint suppression covers the animateFloat lambda below, which ignores the state argument it
 * is given and reads expanded instead. The caller owns expanded, and taps here only call
 * onCardArrowClick, leaving the caller to flip the flag.
 */
@SuppressLint("UnusedTransitionTargetStateParameter")
@Composable
fun ExpandableCard(
    onCardArrowClick: () -> Unit,
    expanded: Boolean,
    logoUrl: String?,
    title: String?,
    subtitle: String?,
    progress: Float?,
    progressLabel: String?,
    certifications: String?,
    synopsis: String?,
    nextTitle: String?,
    nextTimeRange: String?,
    isLive: Boolean,
    onStartPlaying: () -> Unit,
    onOpenShowDetails: () -> Unit,
    channelLogoUrl: String?,
    sponsorMessage: String?,
    sponsorLogoUrl: String?,
    showEpisodes: Boolean? = false
) {
    // Remembered once, so it keeps the expanded value of the first composition, with the opposite
    // value as its target; later changes to expanded do not reach this object. For example, if the
    // card is first composed with expanded false, the state starts at false and targets true.
    val transitionState = remember {
        MutableTransitionState(expanded).apply { targetState = !expanded }
    }
    // This transition drives only the arrow rotation. ExpandableContent runs the panel's show and
    // hide animation separately, with the same 450 ms length.
    val transition = updateTransition(transitionState, label = "transition")
    // The rotation target is taken from expanded directly, not from the transition's state.
    val rotation: Float by transition.animateFloat(
        transitionSpec = { tween(durationMillis = 450) },
        label = "rotationDegreeTransition"
    ) { if (expanded) 180f else 0f }
    // Live channels get their own background brush. It is drawn on the inner Column because the
    // Card's container and content colours are transparent.
    val backgroundBrush = if (isLive) liveCardBackground else cardBackground
    // Default and pressed elevation use the same value, so pressing the card does not lift it.
    Card(
        modifier = Modifier
            .padding(horizontal = SizeScale.spaceLarge, vertical = SizeScale.spaceSmall)
            .fillMaxWidth(),
        shape = RoundedCornerShape(3.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = SizeScale.cardElevation,
            pressedElevation = SizeScale.cardElevation
        )
    ) {
        // A tap anywhere in this column that no inner clickable handles calls the toggle. The
        // arrow's IconButton handles its own taps with the same callback.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(backgroundBrush)
                .clickable { onCardArrowClick() }
        ) {
            Row {
                // Top padding is spaceMediumLarge for live cards and spaceMedium otherwise, the
                // reverse of the pair the title row uses. AsyncImage receives logoUrl even when it
                // is null.
                AsyncImage(
                    model = logoUrl,
                    contentDescription = stringResource(R.string.txt_channel_logo),
                    modifier = Modifier
                        .padding(
                            start = SizeScale.spaceMedium,
                            top = if (isLive) SizeScale.spaceMediumLarge else SizeScale.spaceMedium
                        )
                        .height(68.dp)
                        .width(68.dp)
                )
                Box(modifier = Modifier.padding(start = SizeScale.spaceLarge)) {
                    Column {
                        // The pill with the playing-now text appears only for live channels. It
                        // pushes the title row down, which is why the title row's top padding
                        // shrinks when isLive is true.
                        if (isLive) {
                            Box(
                                modifier = Modifier
                                    .padding(top = SizeScale.spaceMediumLarge)
                                    .clip(RoundedCornerShape(50.dp))
                                    .width(85.dp)
                                    .height(24.dp)
                                    .background(AppColors.snow),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = stringResource(R.string.live_tv_playing_now),
                                    color = AppColors.onSnow,
                                    style = AppTypography.labelSmallStyle
                                )
                            }
                        }
                        // The title wraps its width, and the arrow box fills the remaining width
                        // with the arrow aligned to its end. With a null title, the arrow box
                        // takes the whole row.
                        Row(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
                            title?.let {
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .padding(top = if (isLive) SizeScale.spaceMedium else SizeScale.spaceMediumLarge),
                                    color = AppColors.snow,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppTypography.bodyLargeStyle
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = if (isLive) SizeScale.spaceMedium else SizeScale.spaceMediumLarge,
                                        end = SizeScale.spaceMediumLarge
                                    ),
                                contentAlignment = Alignment.CenterEnd
                            ) {
                                // The arrow calls the same toggle as the surrounding column, so a
                                // tap on either flips expanded once.
                                CardArrow(
                                    modifier = Modifier.width(24.dp).height(24.dp),
                                    rotationDegrees = rotation,
                                    onClick = { onCardArrowClick() }
                                )
                            }
                        }
                        subtitle?.let {
                            Text(
                                text = it,
                                color = AppColors.mist,
                                style = AppTypography.bodyMediumStyle
                            )
                        }
                        // The compact progress summary shows only while collapsed. When expanded,
                        // ExpandableContent draws its own wider bar, so progress never appears
                        // twice.
                        if (!expanded) {
                            Row {
                                progress?.let {
                                    // A bar is drawn only for strictly positive progress. Null or
                                    // 0 shows nothing, while 0.4 draws the 152 dp bar.
                                    if (it > 0.0) {
                                        Box(modifier = Modifier.padding(top = SizeScale.spaceMedium)) {
                                            ProgressBar(
                                                modifier = Modifier
                                                    .clip(RoundedCornerShape(50))
                                                    .width(152.dp)
                                                    .height(4.dp),
                                                progress = it
                                            )
                                        }
                                    }
                                }
                                // The label needs both a non-null label and progress above zero. A
                                // label with null or 0 progress is hidden along with the bar.
                                progressLabel?.let { label ->
                                    progress?.let {
                                        if (it > 0f) {
                                            Text(
                                                text = label,
                                                modifier = Modifier.padding(top = 5.dp),
                                                color = AppColors.snow,
                                                style = AppTypography.labelLargeStyle
                                            )
                                        }
                                    }
                                }
                            }
                            // This bottom spacing exists only in the collapsed state; when
                            // expanded, the panel below supplies its own spacing.
                            Spacer(modifier = Modifier.height(SizeScale.spaceMediumLarge))
                        }
                    }
                }
            }
            // Placed outside the header Row, so the panel spans the card's full width beneath both
            // logo and text. It receives the same expanded flag and is always called, leaving
            // AnimatedVisibility to decide what is shown.
            ExpandableContent(
                expanded = expanded,
                progress = progress,
                progressLabel = progressLabel,
                certifications = certifications,
                synopsis = synopsis,
                nextTitle = nextTitle,
                nextTimeRange = nextTimeRange,
                onStartPlaying = onStartPlaying,
                onOpenShowDetails = onOpenShowDetails,
                channelLogoUrl = channelLogoUrl,
                sponsorMessage = sponsorMessage,
                sponsorLogoUrl = sponsorLogoUrl,
                showEpisodes = showEpisodes
            )
        }
    }
}

/**
 * Detail panel below the header. From the top it shows the certification label, progress,
 * synopsis, action buttons, up next, and an optional sponsor strip. Because expanded defaults to
 * true, a caller that omits it gets the panel visible.
 */
@Composable
fun ExpandableContent(
    expanded: Boolean = true,
    progress: Float?,
    progressLabel: String?,
    certifications: String?,
    synopsis: String?,
    nextTitle: String?,
    nextTimeRange: String?,
    onStartPlaying: () -> Unit,
    onOpenShowDetails: () -> Unit,
    channelLogoUrl: String?,
    sponsorMessage: String?,
    sponsorLogoUrl: String?,
    showEpisodes: Boolean?
) {
    // Both transitions are remembered, so recompositions reuse the same objects. They last 450 ms
    // to match the arrow rotation, and they grow from and shrink toward the top so the panel
    // unrolls downward from the header.
    val enterTransition = remember {
        expandVertically(animationSpec = tween(durationMillis = 450), expandFrom = Alignment.Top) +
            fadeIn(animationSpec = tween(durationMillis = 450))
    }
    val exitTransition = remember {
        shrinkVertically(animationSpec = tween(durationMillis = 450), shrinkTowards = Alignment.Top) +
            fadeOut(animationSpec = tween(durationMillis = 450))
    }
    // When expanded turns false, the content stays composed until the exit animation ends and is
    // then removed.
    AnimatedVisibility(visible = expanded, enter = enterTransition, exit = exitTransition) {
        Column(modifier = Modifier.padding(start = SizeScale.spaceMediumLarge)) {
            // Non-empty certifications become the season selector's label; an empty string is
            // treated like null.
            certifications?.let {
                if (it.isNotEmpty()) {
                    Box(modifier = Modifier.padding(top = SizeScale.spaceMedium)) {
                        seasonSelectorButton(null, it)
                    }
                }
            }
            // The expanded progress row mirrors the collapsed one but uses a 216 dp bar with
            // larger top padding, and the same strictly positive check.
            Row {
                progress?.let {
                    if (it > 0.0) {
                        ProgressBar(
                            modifier = Modifier
                                .padding(top = SizeScale.spaceMediumLarge)
                                .width(216.dp),
                            progress = it
                        )
                    }
                }
                // When progress is zero or below but a label exists, an empty Spacer with no
                // modifier takes the label's place. It has no size, so nothing visible appears.
                progressLabel?.let { label ->
                    progress?.let {
                        if (it > 0.0) {
                            Text(
                                text = label,
                                modifier = Modifier.padding(top = SizeScale.spaceLarge),
                                color = AppColors.snow,
                                style = AppTypography.labelLargeStyle
                            )
                        } else {
                            Spacer(modifier = Modifier)
                        }
                    }
                }
            }
            // The synopsis is clamped to three lines with an ellipsis, and an empty string is
            // treated like null.
            synopsis?.let {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = SizeScale.spaceMedium, end = SizeScale.spaceMediumLarge),
                        color = AppColors.mist,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = AppTypography.bodyMediumStyle
                    )
                }
            }
            Row {
                // The watch live button always appears, regardless of the episode flag, progress
                // or sponsor data.
                MinoNiaButton(
                    modifier = Modifier.padding(top = SizeScale.spaceMediumLarge),
                    buttonSlot = ButtonSlot.PRIMARY_LEFT,
                    textRes = R.string.live_tv_watch_live,
                    onClick = { onStartPlaying() }
                )
                // The strict comparison with true means both false and null hide the episodes
                // button, which is the only route to onOpenShowDetails here.
                if (showEpisodes == true) {
                    MinoNiaButton(
                        modifier = Modifier.padding(start = SizeScale.spaceMedium, top = SizeScale.spaceMediumLarge),
                        buttonSlot = ButtonSlot.SECONDARY_RIGHT,
                        iconRes = R.drawable.ic_live_tv_episodes,
                        textRes = R.string.live_tv_episodes,
                        onClick = { onOpenShowDetails() }
                    )
                }
            }
            // This divider always separates the actions from the up next block; the sponsor strip
            // adds a second divider only when it is shown.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = SizeScale.spaceMediumLarge, end = SizeScale.spaceMediumLarge),
                thickness = 1.dp,
                color = AppColors.lagoon
            )
            // The heading shows even when nextTitle and nextTimeRange are both null.
            Text(
                text = stringResource(R.string.live_tv_up_next),
                modifier = Modifier.padding(top = SizeScale.spaceMediumLarge),
                color = AppColors.snow,
                style = AppTypography.bodyMediumStyle
            )
            Row {
                // nextTitle has a fixed 150 dp width and wraps to at most two lines. nextTimeRange
                // is pushed to the right of whatever width remains.
                nextTitle?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .width(150.dp)
                            .padding(top = SizeScale.spaceSmall),
                        color = AppColors.snow,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTypography.bodyLargeStyle
                    )
                }
                // When nextTitle is null this box takes the full row width, so the time range
                // still sits at the right edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = SizeScale.spaceSmall, end = SizeScale.spaceMediumLarge),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    nextTimeRange?.let {
                        Text(text = it, color = AppColors.mist, style = AppTypography.bodyMediumStyle)
                    }
                }
            }
            // sponsorLogoUrl gates this whole section, so channelLogoUrl and sponsorMessage are not
            // shown when sponsorLogoUrl is null or empty, even if they are set. Inside the else
            // branch, sponsorLogoUrl is smart-cast to a non-null String.
            if (sponsorLogoUrl.isNullOrEmpty()) {
                // Without a sponsor logo, this fixed-height spacer is all that follows the up next
                // row.
                Spacer(modifier = Modifier.fillMaxWidth().height(SizeScale.spaceMediumLarge))
            } else {
                Column {
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = SizeScale.spaceMediumLarge, end = SizeScale.spaceMediumLarge),
                        thickness = 1.dp,
                        color = AppColors.lagoon
                    )
                    // The box is aligned to the column start and sized to its content, so the
                    // sponsor strip hugs the left edge rather than stretching.
                    Box(modifier = Modifier.wrapContentSize().align(Alignment.Start)) {
                        Row {
                            // Channel logo, sponsor message and sponsor logo are laid out left to
                            // right. The first two are optional, while the sponsor logo is always
                            // drawn in this branch.
                            channelLogoUrl?.let {
                                AsyncImage(
                                    model = it,
                                    contentDescription = stringResource(R.string.txt_channel_logo),
                                    modifier = Modifier.height(68.dp).width(68.dp)
                                )
                            }
                            sponsorMessage?.let {
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(start = SizeScale.spaceLarge),
                                    color = AppColors.snow,
                                    style = AppTypography.labelLargeStyle
                                )
                            }
                            // The sponsor logo URL goes through ImageUrlBuilder with width and
                            // height 100 before loading. FillHeight scales the image uniformly to
                            // the 22 dp height, keeping its aspect ratio.
                            AsyncImage(
                                model = ImageUrlBuilder.buildImageUrl(
                                    sponsorLogoUrl,
                                    width = 100,
                                    height = 100
                                ),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .padding(start = SizeScale.spaceMediumLarge)
                                    .height(22.dp),
                                contentScale = ContentScale.FillHeight
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.heightIn())
        }
    }
}

/**
 * Entry point for one channel row. It holds the expanded flag, starting collapsed, and passes
 * every other argument unchanged to ExpandableCard.
 */
@Composable
fun LiveTvChannel(
    logoUrl: String?,
    title: String?,
    subtitle: String?,
    progress: Float?,
    progressLabel: String?,
    certifications: String?,
    synopsis: String?,
    nextTitle: String?,
    nextTimeRange: String?,
    isLive: Boolean,
    onStartPlaying: () -> Unit,
    onOpenShowDetails: () -> Unit,
    channelLogoUrl: String?,
    sponsorMessage: String?,
    sponsorLogoUrl: String?,
    showEpisodes: Boolean? = false
) {
    // Remembered per call site, so each channel row keeps its own open or closed state across
    // recompositions; the state resets when the row leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // The toggle lambda is the only writer of expanded, and ExpandableCard wires it to both the
    // card click and the arrow.
    ExpandableCard(
        onCardArrowClick = { expanded = !expanded },
        expanded = expanded,
        logoUrl = logoUrl,
        title = title,
        subtitle = subtitle,
        progress = progress,
        progressLabel = progressLabel,
        certifications = certifications,
        synopsis = synopsis,
        nextTitle = nextTitle,
        nextTimeRange = nextTimeRange,
        isLive = isLive,
        onStartPlaying = onStartPlaying,
        onOpenShowDetails = onOpenShowDetails,
        channelLogoUrl = channelLogoUrl,
        sponsorMessage = sponsorMessage,
        sponsorLogoUrl = sponsorLogoUrl,
        showEpisodes = showEpisodes
    )
}
