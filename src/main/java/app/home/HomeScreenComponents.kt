/*
 * Builds the home screen's hero area in Jetpack Compose: homeHeroSection takes one belt item and
 * hands a ShowItem to homeHeroShow or a ChannelItem to homeHeroChannel. The show hero draws a
 * cropped spotlight image under a bottom fade with an optional sponsor badge, then the title,
 * synopsis and a row of play, watchlist and info buttons. For a channel, homeHeroSection first
 * works out the remaining time from the live or nearest future program, and homeHeroChannel
 * renders the image, logo, title, live progress and a watch-live button. All user actions go back
 * to the caller through lambdas, and the only state held here is the channel image fallback flag.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.theme.SizeScale
import theme.ThemeAccessor
import theme.ThemeShapes
import app.theme.AppSizes
import app.ui2.dpToPx
import app.util2.CropRect
import app.util2.ImageUrlBuilder.buildImageUrl
import coil.compose.AsyncImage
import com.valralor.android.R
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.ShowItem
import nz.co.minonia.common.model.Sponsor
import java.util.Date
import vod.compose.components.ButtonSlot
import vod.compose.components.LiveProgress
import vod.compose.components.Sponsor as SponsorComponent
import vod.compose.components.MinoNiaButton
import vod.compose.components.MinoNiaButtonContent
import vod.compose.components.darkEdgeFade

/**
 * Stateless show hero: every value and callback comes from the caller, and the same showId is
 * passed to onInfoClick from both the whole-column tap and the info button.
 */
@Composable
fun homeHeroShow(
    imageUrl: String?,
    title: String,
    synopsis: String,
    genres: List<String> = emptyList(),
    separator: String? = " • ",
    isInWatchlist: Boolean = false,
    sponsor: Sponsor? = null,
    onPlayClick: () -> Unit,
    onWatchlistClick: () -> Unit,
    onInfoClick: (String) -> Unit,
    showId: String,
    isResumable: Boolean,
) {
    // The click target covers the entire column, so a tap on the image, title or synopsis opens
    // the show info just like the info button does.
    Column (modifier = Modifier
        .clickable { onInfoClick(showId) }) {
        Box(
            Modifier.clip(ThemeShapes.tileThumbnailShape()),
            contentAlignment = Alignment.BottomStart
        ) {
            AsyncImage(
                model = imageUrl?.let {
                    // Runs only when imageUrl is non-null; a null URL gives AsyncImage a null
                    // model. The requested width is the screen width in dp minus
                    // SizeScale.spaceGigantic, converted to pixels by dpToPx with the current
                    // context, so wider screens ask for wider images.
                    buildImageUrl(
                        it,
                        CropRect(25, 0, 100, 75),
                        100,
                        100,
                        (LocalConfiguration.current.screenWidthDp - SizeScale.spaceGigantic.value.toInt())
                            .dpToPx(LocalContext.current)
                    )
                },
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Gradient along the bottom of the image
            Box(
                Modifier
                    .fillMaxSize()
                    .clip(
                        RoundedCornerShape(
                            0.dp,
                            0.dp,
                            AppSizes.tileThumbnailBottomEnd(),
                            AppSizes.tileThumbnailBottomStart()
                        )
                    )
                    .background(darkEdgeFade)
                    .height(50.dp)
            )
            // With no sponsor nothing is overlaid; a sponsor with a null message still shows its
            // logo, with an empty string as the message.
            sponsor?.let {
                SponsorComponent(
                    modifier = Modifier.padding(SizeScale.spaceLarge),
                    it.message ?: "",
                    it.logo
                )
            }
        }

        Text(
            title,
            modifier = Modifier.padding(top = SizeScale.spaceMedium),
            color = ThemeAccessor.colors.textPrimary,
            style = ThemeAccessor.typography.title,
        )

        Text(
            synopsis,
            modifier = Modifier.padding(top = SizeScale.spaceMedium),
            color = ThemeAccessor.colors.textSecondary,
            style = ThemeAccessor.typography.body,
        )

        Row(Modifier.padding(top = SizeScale.spaceLarge)) {
            // The label switches between the resume and play strings on isResumable; the click
            // handler is the same either way.
            MinoNiaButton(
                iconRes = R.drawable.ic_show_page_play,
                textRes = if (isResumable) R.string.home_resume else R.string.home_play,
                onClick = onPlayClick,
            )
            // The icon and the spoken description both flip on isInWatchlist, and the description
            // names the action a tap performs: remove when already listed, add otherwise.
            MinoNiaButtonContent(
                Modifier.padding(start = SizeScale.spaceMedium),
                ButtonSlot.SECONDARY_RIGHT,
                iconRes = if (isInWatchlist) R.drawable.ic_watchlist_added
                else R.drawable.ic_watchlist_add_enabled,
                contentDescription = stringResource(if (isInWatchlist) R.string.
                accessibility_remove_from_watchlist
                else R.string.accessibility_add_to_watchlist),
                onClick = onWatchlistClick
            )
            MinoNiaButtonContent(
                Modifier.padding(start = SizeScale.spaceMedium),
                ButtonSlot.SECONDARY_RIGHT,
                iconRes = R.drawable.ic_info,
                contentDescription = stringResource(R.string.accessibility_show_info),
                onClick = { onInfoClick(showId) }
            )
        }
    }
}

/**
 * Channel hero: shows the current program image, or the channel spotlight after that image fails,
 * plus the logo, title, live progress and a watch-live button.
 */
@Composable
fun homeHeroChannel(
    imageUrl: String?,
    heroImageUrl: String?,
    logoUrl: String?,
    title: String?,
    progress: Float?,
    remainingMinutes: Long,
    sponsor: Sponsor? = null,
    onWatchLiveClick: () -> Unit,
    isLive: Boolean,
    onBroadcastFinished: () -> Unit,
    remainingSeconds: Long,
){
    // Starts false and is remembered without keys, so once a load error sets it, this instance
    // keeps showing heroImageUrl even if the program image URL passed in later changes.
    var heroState by remember { mutableStateOf(false) }
    // Shadows the parameter so the AsyncImage below always reads the image chosen by heroState.
    val imageUrl = if (heroState) heroImageUrl else imageUrl
    Column(
        Modifier
    ) {
        Box {
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .clip(ThemeShapes.tileThumbnailShape())
                    .fillMaxSize()
                    .aspectRatio(16 / 9f),
                // Switch to the hero image when this one fails to load
                onError = { heroState = true },
                contentScale = ContentScale.Crop,
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .align(Alignment.BottomStart)
            ) {
                sponsor?.let {
                    Box {
                        SponsorComponent(
                            modifier = Modifier.padding(SizeScale.spaceLarge),
                            it.message ?: "",
                            it.logo
                        )
                    }
                }
            }
        }

        Row(Modifier.padding(top = SizeScale.spaceXXLarge)) {
            // Without a logo the title starts at the left edge, because the padding below is
            // applied only when logoUrl is non-null.
            logoUrl?.let {
                AsyncImage(
                    model = it,
                    contentDescription = null,
                    modifier = Modifier.size(72.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            title?.let {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically)
                ) {
                    // Fixed 250 dp width and two lines, so a long program title is ellipsized
                    // rather than pushing the row wider.
                    Text(
                        title,
                        modifier = Modifier
                            .width(250.dp)
                            .padding(start = if (logoUrl != null) SizeScale.spaceLarge else 0.dp),
                        color = ThemeAccessor.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = ThemeAccessor.typography.title,
                    )
                }
            }
        }

        // For a program that is not live, neither the finish callback nor the progress bar
        // appears, and only the button remains.
        if (isLive) {

            // The broadcast has ended
            if (remainingSeconds <= 0) {
                // This runs during composition, so it fires on each recomposition in which isLive
                // is true and the end time has passed (remainingSeconds zero or negative).
                onBroadcastFinished()
            }

            // homeHeroSection always passes a number here (0f when there is no program), so from
            // that caller the bar shows whenever the program is live.
            if(progress != null) {
                LiveProgress(
                    total = progress,
                    remaining = remainingMinutes.toFloat()
                )
            }
        }

        // Shown in both the live and the non-live case.
        MinoNiaButton(
            Modifier.padding(top = SizeScale.spaceLarge),
            onClick = onWatchLiveClick,
            textRes = R.string.home_watch_live,
        )
    }


}

/**
 * Dispatches one belt item to the matching hero composable inside a full-width box with horizontal
 * padding.
 */
@Composable
fun homeHeroSection(
    item: BeltItem,
    isInWatchlist: Boolean = false,
    onShowPlayClick: () -> Unit,
    onShowWatchlistClick: () -> Unit,
    onShowInfoClick: (String) -> Unit,
    onChannelWatchLiveClick: () -> Unit,
    onChannelWatchFromStartClick: () -> Unit,
    isResumable: Boolean,
    sponsor: Sponsor?,
    onBroadcastFinished: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SizeScale.spaceLarge),

        ) {
        when (item) {
            is ShowItem -> {
                // Null show name, synopsis and id are replaced by empty strings, so homeHeroShow
                // never receives null for them.
                homeHeroShow(
                    item.show.images?.spotlight,
                    item.show.name ?: "",
                    item.show.spotlightSynopsis ?: "",
                    item.show.genres,
                    isInWatchlist = isInWatchlist,
                    sponsor = sponsor,
                    onPlayClick = onShowPlayClick,
                    onWatchlistClick = onShowWatchlistClick,
                    onInfoClick = onShowInfoClick,
                    showId = item.show.id ?: "",
                    isResumable = isResumable
                )
            }
            is ChannelItem -> {

                // Milliseconds until the program's end date, divided by 1000 for seconds and then
                // by 60 with integer division. For example, 150 s left gives 2 minutes and 59 s
                // left gives 0. With no program or no end date the result is 0, and after the end
                // it goes negative.
                val remainingMinutes =
                    (item.liveTv.findLiveOrNearestFutureProgram()?.endDate?.let {
                        (it.time - Date().time) / 1000
                    } ?: 0L) / 60
                // Same seconds value before the minute division, worked out again with a fresh
                // Date(), so it can differ slightly from the minutes figure.
                val remainingSeconds =
                    item.liveTv.findLiveOrNearestFutureProgram()?.endDate?.let {
                        (it.time - Date().time) / 1000
                    } ?: 0L
                // findLiveOrNearestFutureProgram is called separately for each argument instead of
                // being held in one local value.
                homeHeroChannel(
                    item.liveTv.findLiveOrNearestFutureProgram()?.seriesImage,
                    item.liveTv.spotlight,
                    item.liveTv.logo,
                    item.liveTv.findLiveOrNearestFutureProgram()?.title,
                    (item.liveTv.findLiveOrNearestFutureProgram()?.duration ?: 0) / 60f,
                    remainingMinutes,
                    sponsor,
                    onChannelWatchLiveClick,
                    isLive = item.liveTv.findLiveOrNearestFutureProgram()?.isLive(Date()) ?: false,
                    onBroadcastFinished = onBroadcastFinished,
                    remainingSeconds = remainingSeconds
                )
            }
            else -> TODO("Implement composables for other belt items")
        }
    }
}
