/*
 * Renders a scrolling list of live TV channels, one row per pair of current and next broadcast,
 * and scrolls to an initial channel after first composition. For each row it looks up the current
 * broadcast's progress and remaining-time label in channelsProgress by matching episodeId. It
 * formats start and end times with the "h:mma" pattern and passes everything to LiveTvChannel.
 * Taps report the broadcast with its list index, or the show id when one exists.
 */
package nz.co.valralor.vod.ui.live.tv

import android.text.format.DateFormat
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livetv.LiveTvChannel
import nz.co.valralor.vod.ui.live.tv.LoadedState.ChannelsProgress
import nz.co.minonia.common.model.Broadcast
import app.theme.SizeScale
import app.ui2.isNotEmpty

@Composable
fun LiveTvChannelsList(
    broadcasts: List<Pair<Broadcast?, Broadcast?>>,
    modifier: Modifier,
    channelsProgress: ChannelsProgress?,
    initialChannelId: String?,
    onStartPlaying: (Broadcast, Int) -> Unit,
    onOpenShowDetails: (String) -> Unit,
    addBottomSpace: Boolean,
) {
    val lazyListState = rememberLazyListState()
    val standardModifier = modifier.fillMaxWidth()
    val coroutine = rememberCoroutineScope()
    // Scroll to the initially selected channel once the list is shown
    LaunchedEffect(Unit) {
        if (initialChannelId.isNotEmpty) {
            // The pair index doubles as the LazyColumn item index, because every pair below
            // becomes exactly one item even when it draws nothing.
            val position = broadcasts.indexOfFirst {
                it.first?.channelId == initialChannelId
            }
            // indexOfFirst gives -1 when no current broadcast has that channel, in which case the
            // list stays at the top.
            if (position != -1) {
                // The scroll runs in the remembered scope, after a 300 ms pause, rather than
                // directly in the effect.
                coroutine.launch {
                    delay(300)
                    lazyListState.animateScrollToItem(position)
                }
            }
        }
    }
    LazyColumn(
        modifier = standardModifier,
        state = lazyListState,
        contentPadding = PaddingValues(bottom = 100.dp + if (addBottomSpace) SizeScale.spaceMassive else SizeScale.spaceNone)
    ) {
        broadcasts.forEachIndexed { index, pair ->
            item {
                val (currentBroadcast, nextBroadcast) = pair
                var progress = 0f
                var timeRemaining = ""
                // If several entries match, the last one wins; with no match or no progress data
                // the row keeps 0 progress and an empty label.
                channelsProgress?.channelProgress?.forEach { calculatedProgress ->
                    if (calculatedProgress?.episodeId == currentBroadcast?.episodeId) {
                        progress = calculatedProgress?.progress!!
                        timeRemaining = calculatedProgress.timeRemaining
                    }
                }

                // A missing broadcast or date falls back to epoch 0, so a time range is still
                // formatted and shown.
                val currentFrom = DateFormat.format("h:mma", currentBroadcast?.startDate?.time ?: 0)
                val currentTo = DateFormat.format("h:mma", currentBroadcast?.endDate?.time ?: 0)
                val nextFrom = DateFormat.format("h:mma", nextBroadcast?.startDate?.time ?: 0)
                val nextTo = DateFormat.format("h:mma", nextBroadcast?.endDate?.time ?: 0)
                // Without a title and logo the item stays in the list but is empty, which keeps
                // later indexes aligned with broadcasts.
                if (currentBroadcast?.title != null && currentBroadcast.logo != null) {
                    LiveTvChannel(
                        logoUrl = currentBroadcast.logo,
                        title = currentBroadcast.title,
                        subtitle = "$currentFrom - $currentTo",
                        progress = progress,
                        progressLabel = timeRemaining,
                        certifications = currentBroadcast.certifications,
                        synopsis = currentBroadcast.episodeSynopsis,
                        nextTitle = nextBroadcast?.title,
                        nextTimeRange = "$nextFrom - $nextTo",
                        isLive = initialChannelId == currentBroadcast.channelId,
                        onStartPlaying = {
                            onStartPlaying(currentBroadcast, index)
                        },
                        onOpenShowDetails = {
                            currentBroadcast.showId?.let {
                                // The details callback is skipped when the broadcast has no
                                // showId.
                                onOpenShowDetails(it)
                            }
                        },
                        channelLogoUrl = currentBroadcast.logo,
                        sponsorMessage = currentBroadcast.sponsor?.message,
                        sponsorLogoUrl = currentBroadcast.sponsor?.logo,
                        showEpisodes = currentBroadcast.showEpisodes
                    )
                }
            }
        }
    }
}
