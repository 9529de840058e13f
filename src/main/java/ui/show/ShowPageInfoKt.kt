package ui.show

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.valralor.android.R

import gradient.imageOverlayGradient
import gradient.watchlistBackgroundBrush

import java.util.Date

import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.WatchState

import style.AppTheme
import style.playButtonShape

import app.theme.AppColors
import theme.Dimens
import theme.ImageShapeDefaults
import theme.textSmallDarkPrimeHeavy
import theme.textSmallHeavy
import theme.textXSmallRegular

import util.FormatUtils

@Composable
fun watchlistButton(modifier: Modifier, isInWatchlist: Boolean, onChangeWatchlistState: () -> Unit) {
    // clickable comes before the size, so the whole 44x44dp box is the tap area. The background is
    // drawn over the same box.
    Box(
        modifier = modifier
            .clickable { onChangeWatchlistState() }
            .width(44.dp)
            .height(44.dp)
            .background(
                watchlistBackgroundBrush,
                RoundedCornerShape(
                    ImageShapeDefaults.topLeftAll,
                    ImageShapeDefaults.topRightAll,
                    ImageShapeDefaults.bottomRightAll,
                    ImageShapeDefaults.bottomLeftAll
                )
            )
    ) {
        // The icon swaps between the added and add states. The content description stays the same
        // for both.
        Image(
            painter = painterResource(if (isInWatchlist) R.drawable.ic_watchlist_added else R.drawable.ic_watchlist_add_enabled),
            contentDescription = stringResource(R.string.watchlist),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(Dimens.iconPadding)
        )
    }
}

/**
 * Renders one card per entry, including null entries, in list order.
 */
@Composable
fun episodesList(
    modifier: Modifier,
    episodes: List<Episode?>,
    playShow: (Episode) -> Unit,
    watchStates: List<WatchState>?,
    isEnabled: Boolean?,
) {
    Column(
        modifier = modifier
    ) {
        // Each recomposition overwrites every episode's watchState with the entry whose videoId
        // matches. It becomes null when watchStates is null or has no match.
        episodes.mapIndexed { index, episode ->
            episode?.watchState = watchStates?.firstOrNull { it.videoId == episode?.videoId }
            episodeCard(
                imageUrl = episode?.images?.videoTile,
                isWatched = episode?.watchedPercentage == 1.0f,
                onClick = { if (episode != null) playShow(episode) },
                watchedPercentage = episode?.watchedPercentage,
                title = episode?.name,
                airedDate = episode?.airedDate,
                synopsis = episode?.synopsis,
                certifications = episode?.certifications,
                durationMillis = episode?.durationMills,
                showDivider = index == episodes.lastIndex,
                remainingMillis = episode?.durationRemainingMs,
                isFirst = index == 0,
                isEnabled = isEnabled,
                expiryDate = episode?.expiryDate,
            )
        }
    }
}

@Composable
fun episodeCard(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    isWatched: Boolean,
    onClick: () -> Unit = {},
    watchedPercentage: Float?,
    title: String?,
    airedDate: Date?,
    synopsis: String? = null,
    certifications: String? = null,
    durationMillis: Long?,
    showSynopsis: Boolean = true,
    isTablet: Boolean = false,
    showDivider: Boolean,
    remainingMillis: Long? = null,
    isFirst: Boolean? = null,
    isEnabled: Boolean? = null,
    expiryDate: Date?
) {
    // Read here because resources are needed to format the expiry text further down.
    val context = LocalContext.current
    // The outer Column uses a fresh Modifier. The caller's modifier is applied to the thumbnail,
    // progress bar, texts, play icon and synopsis instead, so size or padding passed in repeats on
    // each of them.
    Column(
        modifier = Modifier
            .padding(top = if (isFirst == true && isEnabled == true) Dimens.firstItemTopPadding else Dimens.itemSpacing)
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top
    ) {
        Row {
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = Dimens.horizontalPadding)
            ) {
                // The thumbnail is fixed at 168x95dp. The 40dp overlay below matches its width and
                // is aligned to its bottom.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .width(168.dp)
                        .height(95.dp)
                        .then(modifier)
                        .clip(
                            RoundedCornerShape(
                                ImageShapeDefaults.topLeft,
                                ImageShapeDefaults.topRight,
                                ImageShapeDefaults.bottomRight,
                                ImageShapeDefaults.bottomLeft
                            )
                        )
                )
                // Gradient overlay along the bottom of the thumbnail
                Box(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                ImageShapeDefaults.topLeft,
                                ImageShapeDefaults.topRight,
                                ImageShapeDefaults.bottomRight,
                                ImageShapeDefaults.bottomLeft
                            )
                        )
                        .align(Alignment.BottomCenter)
                        .background(imageOverlayGradient)
                        .width(168.dp)
                        .height(40.dp)
                )

                if (watchedPercentage != null) {
                    Box(
                        modifier = Modifier
                            .padding(start = Dimens.overlayPadding, bottom = Dimens.overlayPadding)
                            .align(Alignment.BottomStart)
                    ) {
                        // Zero or negative progress draws nothing in this overlay, so an unstarted
                        // episode shows no bar.
                        if (watchedPercentage > 0) {
                            Column {
                                // The "watched" label sits above the bar only at exactly 1.0f.
                                if (watchedPercentage == 1.0f) {
                                    Text(
                                        text = stringResource(R.string.text_showpage_watched),
                                        color = AppColors.lightVanilla,
                                        style = textSmallHeavy(),
                                        modifier = Modifier
                                            .padding(bottom = Dimens.contentPadding)
                                    )
                                }
                                // The bar is narrower on tablet, 92dp against 144dp on phone.
                                LinearProgressIndicator(
                                    progress = watchedPercentage,
                                    modifier = modifier
                                        .width(if (isTablet) 92.dp else 144.dp)
                                        .height(4.dp)
                                        .clip(
                                            RoundedCornerShape(50f)
                                        ),
                                    color = AppTheme.colors.progress,
                                    trackColor = AppTheme.colors.progressTrack,
                                )
                            }
                        }
                    }
                }
                // Tablet shows a 54dp gradient play button. Phone shows a plain icon instead.
                if (isTablet) {
                    Box(
                        modifier = modifier
                            .width(54.dp)
                            .height(54.dp)
                            .align(Alignment.BottomEnd)
                            .padding(end = Dimens.overlayPadding, bottom = Dimens.overlayPadding)
                            .clip(playButtonShape())
                            .background(
                                Brush.linearGradient(
                                    listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd)
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_easywatch_play),
                            contentDescription = stringResource(R.string.accessibility_play),
                            modifier = Modifier.padding(10.dp),
                        )
                    }
                } else {
                    Image(
                        painter = painterResource(R.drawable.ic_show_page_play_not_filled),
                        contentDescription = stringResource(R.string.accessibility_play),
                        modifier = modifier
                            .align(Alignment.BottomEnd)
                            .padding(
                                end = Dimens.overlayPadding,
                                bottom = if ((watchedPercentage ?: 0f) < 0.01) Dimens.overlayPadding else Dimens.itemSpacing
                            ),
                    )
                }
            }
            Box(
                modifier = Modifier.padding(start = Dimens.contentPadding)
            ) {
                Column {
                    if (title != null) {
                        Text(
                            text = title,
                            modifier = modifier,
                            color = AppColors.lightVanilla,
                            style = textSmallHeavy()
                        )
                    }
                    if (airedDate != null) {
                        Text(
                            text = FormatUtils.formatShowDate(airedDate),
                            modifier = modifier.padding(top = Dimens.textSpacing),
                            color = AppColors.lightVanilla,
                            style = textXSmallRegular()
                        )
                    }
                    // The expiry line appears only when expiryDate is set and the formatter
                    // returns non-null text.
                    expiryDate?.let { FormatUtils.formatExpiryDate(context.resources, it, 90) }?.let {
                        Text(
                            text = it,
                            modifier = modifier.padding(
                                top = Dimens.textSpacing
                            ),
                            color = AppColors.lightVanilla,
                            style = textSmallHeavy()
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = Dimens.contentPadding)
                    ) {
                        // An empty certifications string is treated like null, and no badge is
                        // drawn.
                        if (certifications != null && certifications.isNotEmpty()) {
                            classificationCard(modifier, certifications)
                        }
                        // Duration is hidden entirely for watched episodes and when durationMillis
                        // is null.
                        if (durationMillis != null) {
                            if (!isWatched) {
                                Text(
                                    modifier = modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(start = Dimens.textSpacing),
                                    text = if (remainingMillis != null && remainingMillis != 0L) {
                                        "${FormatUtils.formatDuration(remainingMillis)} remaining"
                                    } else {
                                        FormatUtils.formatDuration(durationMillis)
                                    },
                                    color = AppColors.slateGray,
                                    style = textSmallDarkPrimeHeavy()
                                )
                            }
                        }
                    }
                }
            }
        }
        if (showSynopsis) {
            Text(
                text = synopsis.toString(),
                modifier = modifier
                    .padding(
                        start = Dimens.horizontalPadding,
                        top = Dimens.contentPadding,
                        end = Dimens.horizontalPadding
                    ),
                color = AppColors.slateGray,
                style = textSmallDarkPrimeHeavy()
            )
        }
        // This is an empty spacer of itemSpacing height, not a drawn line.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.itemSpacing)
            )
        }
    }
}
