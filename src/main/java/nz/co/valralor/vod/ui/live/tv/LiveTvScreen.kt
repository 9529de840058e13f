/*
 * Shows the live TV screen: a player for the current channel on top and, when not fullscreen, a
 * channel list below it. The starting channel, episode, stream URL, Brightcove id and ad beacon
 * URL come from the loaded state and are kept in saveable state. A remembered LiveTvItem bundles
 * them for the player and is rebuilt whenever the user picks a channel in the list. Fullscreen
 * changes are stored locally first and then passed to the optional callback.
 */
package nz.co.valralor.vod.ui.live.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import ads.logging.LsaiAdErrorReporter

import app.livetv2.LiveTvItem

import kotlinx.coroutines.flow.Flow

import nz.co.valralor.vod.MediaApp

import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.getLiveTvUrl
import nz.co.minonia.common.model.state.MediaState

import vod.compose.components.LiveTvMiniPlayer

/**
 * Recomposes as the state it holds changes. The list's start callback is the only place a channel
 * can change after the first composition.
 */
@Composable
fun LiveTvScreenContent(
    loadedState: LoadedState,
    miniPlayerState: Flow<Boolean>? = null,
    onUpdateCurrentChannelId: (channelId: String, channelName: String) -> Unit,
    onOpenShowDetails: (String) -> Unit,
    isCasting: Boolean,
    onFullscreenChanged: ((Boolean) -> Unit)?,
    onBackPressed: () -> Unit,
    showOverlay: Boolean,
    state: MediaState?
) {
    var isFullscreen by rememberSaveable { mutableStateOf(false) }
    // Both values start as an empty string rather than null, so the isNullOrEmpty checks below
    // fill them from the first broadcast on first composition.
    var videoUrl by rememberSaveable { mutableStateOf<String?>("") }
    var brightcoveId by rememberSaveable { mutableStateOf<String?>("") }

    // Determine initial Broadcast
    val firstBroadcast = if (!loadedState.initialChannelId.isNullOrEmpty()) {
        // Uses the broadcast on the requested channel, falling back to the first current broadcast
        // if none matches or the id is missing.
        loadedState.currentBroadcasts.find { it?.channelId == loadedState.initialChannelId }
            ?: loadedState.currentBroadcasts.getOrNull(0)
    } else {
        loadedState.currentBroadcasts.getOrNull(0)
    }
    var episodeId by rememberSaveable {
        mutableStateOf(firstBroadcast?.episodeId)
    }
    // With no initial channel id, this picks the first channel whose broadcasts contain the first
    // broadcast's episode. If that broadcast has no episode id, the first channel is used.
    var channelId by rememberSaveable { mutableStateOf(if (loadedState.initialChannelId.isNullOrBlank()) loadedState.channels?.channels?.firstOrNull { channel ->
        firstBroadcast?.episodeId.isNullOrEmpty() || channel.broadcasts?.any { it.episodeId == firstBroadcast?.episodeId } == true
    }?.channelId else loadedState.initialChannelId) }

    // Builds the ad beacon URL from the channel matching the initial id, or else from the first
    // channel.
    var imageUrl by rememberSaveable {
        val firstChannel = loadedState.channels?.channels?.firstOrNull { channel ->
            loadedState.initialChannelId.isNullOrEmpty() || channel.channelId == loadedState.initialChannelId
        } ?: loadedState.channels?.channels?.firstOrNull()
        mutableStateOf(firstChannel?.let { loadedState.buildAdUrl(it) })
    }
    // Held with plain remember, unlike the saveable values above, so after recreation it is
    // rebuilt from the restored URL, ids and channel.
    var streamInfo by remember { mutableStateOf<LiveTvItem?>(null) }
    var selectedBroadcast by remember { mutableStateOf<Broadcast?>(null) }
    if(channelId.isNullOrEmpty()){
        selectedBroadcast = loadedState.currentBroadcasts.find { it?.channelId == channelId }
    }

    // Runs on every recomposition, so the reporter always sees the latest channel and episode.
    LsaiAdErrorReporter.setChannelAndEpisode(channelId, episodeId)

    // After a channel switch videoUrl is no longer empty, so recomposition does not reset it to
    // the first broadcast.
    if (videoUrl.isNullOrEmpty()) {
            videoUrl = getLiveTvUrl(loadedState.appParams?.adBeaconModel, firstBroadcast?.videoRenditions?.lsai, firstBroadcast?.videoRenditions?.hlsUrl)
        }

        if (brightcoveId.isNullOrEmpty()) {
            brightcoveId = firstBroadcast?.videoRenditions?.brightcoveId
        }
        // True unless geoBlock is exactly false, so a missing value also gives true.
        val isNotGeoBlocked = loadedState.appParams?.geoBlock != false
        println("recomposition liveScreen")

        // Creates the item only once. Later items come from onStartPlaying, which replaces it.
        if (streamInfo == null) {
            streamInfo = LiveTvItem(
                url = videoUrl,
                brightcoveId = brightcoveId,
                adBeaconUrl = imageUrl,
                isNewsVideo = isNotGeoBlocked,
                broadcast = loadedState.currentBroadcasts.find { it?.channelId == channelId },
                loadedState = loadedState
            )
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 108dp top gap is removed in fullscreen.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = if (isFullscreen) 0.dp else 108.dp),
                contentAlignment = Alignment.TopStart
            ) {
                val isTablet = (MediaApp.requireApp()).isTablet()
                // Fullscreen height goes past the screen height. For example, a phone with
                // screenHeightDp 800 gets 832dp. Windowed heights are 400dp on tablets and 211dp
                // on phones.
                val playerHeight = if(isTablet) if (isFullscreen) LocalConfiguration.current.screenHeightDp.dp +80.dp else 400.dp else if (isFullscreen) LocalConfiguration.current.screenHeightDp.dp +32.dp else 211.dp
                // Keyed on the parent callback, so the lambda is rebuilt only when that callback
                // changes.
                val onFullscreenChangeCallback = remember<(Boolean) -> Unit>(onFullscreenChanged) {
                    { value: Boolean ->
                        isFullscreen = value
                        onFullscreenChanged?.invoke(isFullscreen)
                    }
                }

                // Cannot be null here because the block above has already set streamInfo in this
                // composition.
                LiveTvMiniPlayer(
                    liveTvMediaModel = streamInfo!!,
                    playbackState = miniPlayerState,
                    onFullScreen = onFullscreenChangeCallback,
                    onBackPressed = onBackPressed,
                    playWhenReady = isCasting,
                    state = state,
                    modifier = Modifier.fillMaxWidth().height(playerHeight)
                )
            }


            if (!isFullscreen) {
                // itemId is used as an index into the channel list. The get call throws if it is
                // out of range, and the !! throws if channels is null.
                LiveTvChannelsList(
                    broadcasts = loadedState.liveAndNextPrograms,
                    modifier = Modifier.fillMaxWidth().
                    fillMaxHeight(),
                    channelsProgress = loadedState.progressUpdate,
                    initialChannelId = channelId,
                    onStartPlaying = { selectedBroadcast, itemId ->
                        episodeId = selectedBroadcast.episodeId
                        channelId = selectedBroadcast.channelId
                        channelId?.let {
                            // Only runs when the selected broadcast has a channel id.
                            onUpdateCurrentChannelId(
                                it,
                                selectedBroadcast.channelDisplayName
                            )
                        }
                        videoUrl = getLiveTvUrl(
                            loadedState.appParams?.adBeaconModel,
                            selectedBroadcast.videoRenditions?.lsai,
                            selectedBroadcast.videoRenditions?.hlsUrl
                        )
                        imageUrl = loadedState.buildAdUrl(loadedState.channels?.channels?.get(itemId)!!)
                        brightcoveId = selectedBroadcast.videoRenditions?.brightcoveId
                        streamInfo = LiveTvItem(
                            url = videoUrl,
                            brightcoveId = brightcoveId,
                            adBeaconUrl = imageUrl,
                            isNewsVideo = isNotGeoBlocked,
                            broadcast = loadedState.currentBroadcasts.find { it?.channelId == selectedBroadcast?.channelId },
                            loadedState = loadedState
                        )
                    },
                    onOpenShowDetails = onOpenShowDetails,
                    showOverlay
                )
        }
    }
}
