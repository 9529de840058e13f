/*
 * Renders the watchlist's empty state and reserves mini-player space only while the app is
 * casting. A file-level handler reference is filled on first composition, and its state stream is
 * subscribed for as long as the composable stays composed. Each emitted state writes the casting
 * flag into remembered state, which recomposes the column with different screen padding. On
 * leaving composition the subscription is disposed and the handler reference is cleared, so the
 * next composition fetches it again.
 */
package watchlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.media.MediaHandler
import app.modifier.screenPadding
import app.theme.SizeScale
import theme.ThemeAccessor
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.state.MediaState

/**
 * Empty-state UI for the watchlist screen.
 *
 * Shows, in a scrollable column, the [R.string.watchlist_grid_title] headline, the
 * [R.string.watchlist_empty_title] subtitle and the [R.string.watchlist_empty_message] body copy.
 * The casting state reported by the app's media handler is passed on to the column's modifier.
 */
@Composable
fun EmptyWatchlist() {
    // Starts false, so no mini-player padding is reserved until the stream reports casting.
    val isCasting: MutableState<Boolean> = remember { mutableStateOf(false) }
    // The handler is fetched only when the shared field is empty, so recompositions reuse it.
    if (watchlistMediaHandler == null) {
        watchlistMediaHandler = MediaApp.requireApp().getMediaHandler()
    }
    // If the handler or its stream is null, nothing is subscribed and isCasting stays false.
    val stateStream = watchlistMediaHandler?.stateStream
    if (stateStream != null) {
        // Keyed on the remembered isCasting holder, so the same listener instance is handed to
        // subscribe whenever the stream is subscribed again.
        val onState = remember(isCasting) { { state: MediaState -> isCasting.value = state.isCasting } }
        // Keyed on the stream object, so a different stream on recomposition disposes the old
        // subscription before subscribing anew.
        DisposableEffect(stateStream) {
            val subscription = stateStream.subscribe(onState)
            onDispose { subscription.dispose() }
        }
    }

    // A Unit key runs this once per entry into composition; clearing the field makes the next
    // entry fetch the handler again.
    DisposableEffect(Unit) { onDispose { watchlistMediaHandler = null } }

    val scrollState = rememberScrollState()
    // The padding modifiers come after verticalScroll, so they belong to the scrolled content and
    // scroll with it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .screenPadding(
                includeBottomBar = true,
                includeMiniPlayer = isCasting.value,
            )
            .padding(top = SizeScale.spaceXXLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The column already adds spaceXXLarge on top, so the headline sits two spaceXXLarge steps
        // below the screen padding.
        Text(
            modifier = Modifier.padding(top = SizeScale.spaceXXLarge, bottom = SizeScale.spaceXXLarge),
            color = ThemeAccessor.colors.textPrimary,
            text = stringResource(R.string.watchlist_grid_title),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.title,
        )
        Text(
            modifier = Modifier.padding(bottom = SizeScale.spaceMediumLarge),
            color = ThemeAccessor.colors.textPrimary,
            text = stringResource(R.string.watchlist_empty_title),
            style = ThemeAccessor.typography.h3,
        )
        Text(
            modifier = Modifier.padding(bottom = SizeScale.spaceXXLarge),
            color = ThemeAccessor.colors.textPrimary,
            text = stringResource(R.string.watchlist_empty_message),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
    }
}

/**
 * File-private and top-level, so every EmptyWatchlist call shares this single reference.
 */
private var watchlistMediaHandler: MediaHandler? = null
