/*
 * Builds the show page in Compose: a spotlight header with title, genres, messages, play and
 * watchlist buttons, a season title or selector, and a list of episode cards, plus a full-screen
 * season menu. showStateContent lays out the header and calls watchlistButton,
 * seasonSelectorButton and episodesList. episodesList writes each episode's matching watch state
 * onto it, then passes the episode's fields to episodeCard, which draws the thumbnail, progress
 * bar, play icon and text. The functions keep no state of their own; every click goes back to the
 * caller through a lambda parameter.
 */
package ui.show

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.border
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

import vod.compose.components.darkEdgeFade
import vod.compose.components.lightFadeGradient

import java.util.Date

import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.Season
import nz.co.valralor.vod.models.config.AdData
import vod.compose.components.MinoNiaButton
import nz.co.minonia.common.model.WatchState

import theme.ThemeAccessor
import theme.ThemeShapes

import app.theme.AppColors
import app.theme.SizeScale

import app.util2.TimeFormatter

/**
 * The caller's modifier comes before clickable, so padding passed in, such as the start padding
 * from showStateContent, lies outside the click area. The tap target is the 44dp square. The icon
 * switches between the added and the add drawable according to isInWatchlist.
 */
@Composable
fun watchlistButton(modifier: Modifier, isInWatchlist: Boolean, onChangeWatchlistState: () -> Unit) {
    Box(
        modifier = modifier
            .clickable { onChangeWatchlistState() }
            .width(44.dp)
            .height(44.dp)
            .background(lightFadeGradient, ThemeShapes.rightButtonShape())
    ) {
        Image(
            painter = painterResource(if (isInWatchlist) R.drawable.ic_watchlist_added else R.drawable.ic_watchlist_add_enabled),
            contentDescription = stringResource(R.string.watchlist),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(SizeScale.spaceMedium)
        )
    }
}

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
        // Episodes are handled in list order. A null entry still produces a card, with empty
        // fields and a click that does nothing.
        episodes.mapIndexed { index, episode ->
            episode?.watchState = watchStates?.firstOrNull { it.videoId == episode?.videoId }
            // isWatched is true only when watchedPercentage is exactly 1.0f. showDivider is true
            // only for the last index, so with three episodes only index 2 gets the trailing
            // spacer. isFirst is true only for index 0.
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

/**
 * The modifier parameter is never applied to the outer Column. It is chained into the thumbnail,
 * progress bar, play icon, text lines, badge and synopsis, so any size or padding passed in
 * repeats on each of them. The card is a row holding the thumbnail box and a text column, followed
 * by an optional synopsis and an optional spacer.
 */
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
    val context = LocalContext.current
    // The larger spaceHuge top padding is used only when isFirst and isEnabled are both true; a
    // null value counts as false. The whole card, synopsis included, is one click target.
    Column(
        modifier = Modifier
            .padding(top = if (isFirst == true && isEnabled == true) SizeScale.spaceHuge else SizeScale.spaceXXLarge)
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top
    ) {
        Row {
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = SizeScale.spaceXXLarge)
            ) {
                // The thumbnail is fixed at 168 by 95 dp and cropped to fill. The caller's
                // modifier is applied after the size and before the clip. A null imageUrl leaves
                // the area empty apart from the overlays.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .width(168.dp)
                        .height(95.dp)
                        .then(modifier)
                        .clip(ThemeShapes.tileThumbnailShape())
                )
                // Gradient overlay along the bottom of the thumbnail
                Box(
                    modifier = Modifier
                        .clip(ThemeShapes.tileThumbnailShape())
                        .align(Alignment.BottomCenter)
                        .background(darkEdgeFade)
                        .width(168.dp)
                        .height(40.dp)
                )

                // When watchedPercentage is null, the progress overlay is skipped entirely.
                if (watchedPercentage != null) {
                    Box(
                        modifier = Modifier
                            .padding(start = SizeScale.spaceMedium, bottom = SizeScale.spaceMedium)
                            .align(Alignment.BottomStart)
                    ) {
                        // A value of 0 or less shows no bar. For example, 0.4 draws the bar 40%
                        // full with no label, while exactly 1.0f adds the watched caption above a
                        // full bar.
                        if (watchedPercentage > 0) {
                            Column {
                                if (watchedPercentage == 1.0f) {
                                    Text(
                                        text = stringResource(R.string.text_showpage_watched),
                                        color = AppColors.snow,
                                        style = ThemeAccessor.typography.captionBold,
                                        modifier = Modifier
                                            .padding(bottom = SizeScale.spaceMedium)
                                    )
                                }
                                // The bar is 92dp wide on tablets and 144dp otherwise.
                                // RoundedCornerShape(50f) rounds its 4dp-high ends.
                                LinearProgressIndicator(
                                    progress = watchedPercentage,
                                    modifier = modifier
                                        .width(if (isTablet) 92.dp else 144.dp)
                                        .height(4.dp)
                                        .clip(
                                            RoundedCornerShape(50f)
                                        ),
                                    color = ThemeAccessor.colors.progressIndicator,
                                    trackColor = ThemeAccessor.colors.progressTrack,
                                )
                            }
                        }
                    }
                }
                // On a tablet, the play control is a 54dp gradient button in the thumbnail's
                // bottom-right corner. Otherwise it is a bare outline icon.
                if (isTablet) {
                    Box(
                        modifier = modifier
                            .width(54.dp)
                            .height(54.dp)
                            .align(Alignment.BottomEnd)
                            .padding(end = SizeScale.spaceMedium, bottom = SizeScale.spaceMedium)
                            .clip(ThemeShapes.rightButtonShape())
                            .background(
                                Brush.linearGradient(
                                    listOf(ThemeAccessor.colors.primaryStart, ThemeAccessor.colors.primaryEnd)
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
                    // The bottom padding lifts the icon clear of the progress bar. With null or 0,
                    // the value is below 0.01 and the padding is spaceMedium; with 0.5, it is
                    // spaceXXLarge.
                    Image(
                        painter = painterResource(R.drawable.ic_show_page_play_not_filled),
                        contentDescription = stringResource(R.string.accessibility_play),
                        modifier = modifier
                            .align(Alignment.BottomEnd)
                            .padding(
                                end = SizeScale.spaceMedium,
                                bottom = if ((watchedPercentage ?: 0f) < 0.01) SizeScale.spaceMedium else SizeScale.spaceXXLarge
                            ),
                    )
                }
            }
            // The text column sits to the right of the thumbnail. Title, aired date and expiry
            // line each appear only when their value is present.
            Box(
                modifier = Modifier.padding(start = SizeScale.spaceMedium)
            ) {
                Column {
                    if (title != null) {
                        Text(
                            text = title,
                            modifier = modifier,
                            color = AppColors.snow,
                            style = ThemeAccessor.typography.captionBold
                        )
                    }
                    if (airedDate != null) {
                        Text(
                            text = TimeFormatter.formatDay(airedDate),
                            modifier = modifier.padding(top = SizeScale.spaceXSmall),
                            color = AppColors.snow,
                            style = ThemeAccessor.typography.caption
                        )
                    }
                    // The expiry line appears only when expiryDate is non-null and
                    // TimeFormatter.getExpiryMessage returns non-null text. The resources come
                    // from the LocalContext read at the top of the card.
                    expiryDate?.let { TimeFormatter.getExpiryMessage(context.resources, it, 90) }?.let {
                        Text(
                            text = it,
                            modifier = modifier.padding(
                                top = SizeScale.spaceXSmall
                            ),
                            color = AppColors.snow,
                            style = ThemeAccessor.typography.captionBold
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = SizeScale.spaceMedium)
                    ) {
                        // The classification badge is skipped for both null and empty
                        // certification strings.
                        if (certifications != null && certifications.isNotEmpty()) {
                            classificationCard(modifier, certifications)
                        }
                        // The duration is hidden for a fully watched episode and when
                        // durationMillis is null.
                        if (durationMillis != null) {
                            // remainingMillis takes priority when it is non-null and non-zero,
                            // giving "<duration> remaining". A null or 0L remainder falls back to
                            // the full durationMillis.
                            if (!isWatched) {
                                Text(
                                    modifier = modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(start = SizeScale.spaceXSmall),
                                    text = if (remainingMillis != null && remainingMillis != 0L) {
                                        "${TimeFormatter.formatDuration(remainingMillis)} remaining"
                                    } else {
                                        TimeFormatter.formatDuration(durationMillis).toString()
                                    },
                                    color = AppColors.mist,
                                    style = ThemeAccessor.typography.captionBold
                                )
                            }
                        }
                    }
                }
            }
        }
        // The synopsis spans the full card width below the row, with matching start and end
        // padding. Passing showSynopsis as false hides it even when text exists.
        if (showSynopsis && synopsis != null) {
            Text(
                text = synopsis,
                modifier = modifier
                    .padding(
                        start = SizeScale.spaceXXLarge,
                        top = SizeScale.spaceMedium,
                        end = SizeScale.spaceXXLarge
                    ),
                color = AppColors.mist,
                style = ThemeAccessor.typography.captionBold
            )
        }
        // The divider is an empty spacer spaceXXLarge tall with no drawn line, so it only adds
        // space below the last card.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(SizeScale.spaceXXLarge)
            )
        }
    }
}

/**
 * The show page's body: spotlight image, title, genres, play and watchlist buttons, synopsis, the
 * season title or selector and the episode list.
 */
@Composable
fun showStateContent(
    playShow: (Episode) -> Unit,
    playEasyWatchEpisode: (Episode) -> Unit,
    onWatchlistClick: () -> Unit,
    spotlightImage: String?,
    isAddedToWatchlist: Boolean,
    showTitle: String?,
    showGenres: String?,
    episodes: List<Episode>,
    showMessage: String?,
    description: String?,
    resumeBoxState: Episode?,
    sponsorMessage: String?,
    sponsorLogoUrl: String?,
    starterEpisode: Episode? = null,
    watchStates: List<WatchState>?,
    isPreview: Boolean = false,
    watchListToolTip: String? = null,
    hasNoSeasonSelector: Boolean,
    seasonTitle: String?,
    onSeasonClick: (() -> Unit)? = null,
    onChangeToolbarParams: (Boolean) -> Unit = {},
    adData: AdData?,
    onMoveToAd: (() -> Unit)? = null,
) {
    // The layout is a 16:9 spotlight image, a padded header column, the season title or selector,
    // and then the episode list. There is no scroll modifier here, so any scrolling depends on the
    // caller.
    Column {
        // A null spotlightImage leaves the 16:9 area blank. The show title doubles as its content
        // description.
        AsyncImage(
            model = spotlightImage,
            contentDescription = showTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(16 / 9f)
        )
        Column(modifier = Modifier.padding(horizontal = SizeScale.spaceXXLarge)) {
            showTitle?.let { Text(text = it, color = AppColors.snow, style = ThemeAccessor.typography.title) }
            showGenres?.let { Text(text = it, color = AppColors.mist, style = ThemeAccessor.typography.caption) }
            // Only showMessage is checked for emptiness. An empty title, genre or sponsor string
            // still adds an empty Text.
            showMessage?.takeIf { it.isNotEmpty() }?.let { Text(text = it, color = AppColors.snow, style = ThemeAccessor.typography.bodyBold) }
            sponsorMessage?.let { Text(text = it, color = AppColors.mist, style = ThemeAccessor.typography.caption) }
            Row(modifier = Modifier.padding(top = SizeScale.spaceLarge), verticalAlignment = Alignment.CenterVertically) {
                // Without a resume episode the play button starts the show's first episode.
                (resumeBoxState ?: starterEpisode ?: episodes.firstOrNull())?.let { episode ->
                    val isResumable = watchStates?.any { it.videoId == episode.videoId && it.state == WatchState.State.PARTIALLY_WATCHED } == true
                    // The episode is chosen in order: resumeBoxState, then starterEpisode, then
                    // the first entry in episodes. When all three are absent, no play button is
                    // drawn. The label reads Resume only if some watch state for that episode's
                    // videoId is PARTIALLY_WATCHED; a null watchStates gives Play. A tap goes to
                    // playEasyWatchEpisode, while episode cards use playShow.
                    MinoNiaButton(
                        iconRes = R.drawable.ic_show_page_play,
                        textRes = if (isResumable) R.string.home_resume else R.string.home_play,
                        onClick = { playEasyWatchEpisode(episode) },
                    )
                }
                // The watchlist button is always shown, even when no play button is drawn.
                watchlistButton(Modifier.padding(start = SizeScale.spaceMedium), isAddedToWatchlist, onWatchlistClick)
            }
            description?.let { Text(text = it, modifier = Modifier.padding(top = SizeScale.spaceLarge), color = AppColors.mist, style = ThemeAccessor.typography.body) }
        }
        // A show with one season or none shows the title alone; more seasons open the menu.
        if (hasNoSeasonSelector) {
            // With no selector and a null seasonTitle, this area is empty.
            seasonTitle?.let {
                Text(text = it, modifier = Modifier.padding(SizeScale.spaceXXLarge), color = AppColors.snow, style = ThemeAccessor.typography.bodyBold)
            }
        } else {
            // onSeasonClick may be null, in which case the selector still draws but a tap does
            // nothing.
            seasonSelectorButton(onSeasonClick = onSeasonClick, seasonName = seasonTitle)
        }
        // isEnabled is passed as true, so the first card gets the larger spaceHuge top padding.
        episodesList(Modifier, episodes, playShow, watchStates, isEnabled = true)
    }
}

/**
 * A null seasonName shows the select-season string instead. The arrow image reuses that string as
 * its content description.
 */
@Composable
fun seasonSelectorButton(onSeasonClick: (() -> Unit)?, seasonName: String?) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .clickable { onSeasonClick?.invoke() }
            .padding(horizontal = SizeScale.spaceXXLarge, vertical = SizeScale.spaceMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = seasonName ?: stringResource(R.string.show_page_select_season), color = AppColors.snow, style = ThemeAccessor.typography.bodyBold)
        Image(
            painter = painterResource(R.drawable.ic_season_selector_arrow),
            contentDescription = stringResource(R.string.show_page_select_season)
        )
    }
}

/**
 * The season menu: the show's seasons, the selected one in the accent colour. Choosing one
 * selects it and closes the menu.
 */
@Composable
fun seasonSelectorContent(
    season: Season,
    seasons: List<Season>?,
    onSeasonSelected: (Season) -> Unit,
    onMenuClosed: () -> Unit
) {
    // The column fills the whole available space, so the menu covers the content it is placed
    // over.
    Column(
        modifier = Modifier.fillMaxSize().padding(SizeScale.spaceHuge),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The close icon only calls onMenuClosed and does not change the selection.
        Image(
            painter = painterResource(R.drawable.ic_showpage_close),
            contentDescription = stringResource(R.string.show_page_close),
            modifier = Modifier.clickable { onMenuClosed() }
        )
        // A null seasons list shows only the close icon. A season is highlighted when its seasonId
        // equals the current season's, so duplicate ids would highlight more than one entry.
        seasons.orEmpty().forEach { item ->
            Text(
                text = item.name,
                modifier = Modifier
                    .clickable {
                        // onSeasonSelected runs before onMenuClosed, so the new season is passed
                        // on before the menu is asked to close.
                        onSeasonSelected(item)
                        onMenuClosed()
                    }
                    .padding(vertical = SizeScale.spaceMedium),
                color = if (item.seasonId == season.seasonId) ThemeAccessor.colors.accent else AppColors.snow,
                style = ThemeAccessor.typography.h2
            )
        }
    }
}

/**
 * Draws the certification text inside a 1dp mist border with 2dp rounded corners. The caller's
 * modifier comes first, so its padding lies outside the border.
 */
@Composable
fun classificationCard(modifier: Modifier, certifications: String) {
    Text(
        text = certifications,
        modifier = modifier
            .border(1.dp, AppColors.mist, RoundedCornerShape(2.dp))
            .padding(horizontal = SizeScale.spaceXSmall),
        color = AppColors.mist,
        style = ThemeAccessor.typography.caption
    )
}
