/*
 * Shows the watchlist: collects the view model's UI state and shows an empty view, nothing, or a
 * two-column item grid, plus a loading animation while loading. The content part fetches a media
 * handler into a file-level variable, tracks casting from its state stream, and pads for the cast
 * mini player while casting. Scroll offsets go to the caller, and leaving the screen clears the
 * shared handler.
 */
package watchlist

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.media.MediaHandler
import app.modifier.screenPadding
import app.theme.SizeScale
import theme.ThemeAccessor
import navigation.bindViewModel
import app.ui.observeLifecycle
import vod.compose.components.Grid
import vod.compose.components.LoadingAnimation
import vod.compose.components.calculateGridHeight
import com.valralor.android.R
import kotlinx.coroutines.flow.distinctUntilChanged
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.watchlist.WatchlistViewModel
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.state.MediaState

@Composable
fun WatchlistScreen(
    onScroll: (Int) -> Unit,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    model: WatchlistViewModel = viewModel()
) {
    bindViewModel(model)

    val uiState by model.getUiState().collectAsStateWithLifecycle()

    // Keyed on Unit, so openMain runs once each time the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        model.openMain()
    }

    when {
        // The empty-watchlist flag is checked first, so it wins even when the item list is also
        // null or empty.
        uiState.isEmptyWatchlist -> EmptyWatchlist()
        // A null or empty list without the empty flag, such as the default initial state, draws no
        // content.
        uiState.watchlistItems.isNullOrEmpty() -> {} // render nothing
        else -> {
            WatchlistScreenContent(
                onScroll,
                uiState,
                onItemClick = model::onBeltItemSelected
            )
        }
    }

    DisposableEffect(key1 = Unit) {
        onDispose {
            // Clearing the shared handler here makes the next content composition fetch it again
            // from the app.
            castController = null
        }
    }

    // Emitted whichever branch above ran.
    if (uiState.isLoading) LoadingAnimation()

    model.observeLifecycle(lifecycleOwner)
}

@Composable
fun WatchlistScreenContent(
    onScroll: (Int) -> Unit,
    state: WatchlistUiState,
    onItemClick: (BeltItem) -> Unit
) {
    var isCasting by remember { mutableStateOf(false) }
    val context = LocalContext.current

    if (castController == null) {
        castController = MediaApp.requireApp().getMediaHandler()
    }

    // The cast requires the hosting context to be MainActivity, and the lookup may return null, so
    // later uses go through safe calls.
    val miniPlayer: View? = (context as MainActivity).findViewById(R.id.castMiniPlayer)
    // Keyed on the mini player view, so a different view disposes the old subscription and
    // subscribes again.
    DisposableEffect(miniPlayer) {
        val subscription = castController?.stateStream?.subscribe { state: MediaState ->
            isCasting = state.isCasting
            if (state.isCasting) {
                // Alpha is only raised here, and nothing in this file lowers it when casting
                // stops.
                miniPlayer?.alpha = 1f
            }
        }
        onDispose { subscription?.dispose() }
    }

    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .screenPadding(includeBottomBar = true, includeMiniPlayer = isCasting),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.padding(top = SizeScale.spaceLarge),
            text = stringResource(R.string.watchlist_grid_title),
            color = ThemeAccessor.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = ThemeAccessor.typography.title
        )
        val list = state.watchlistItems
        if (list != null) {
            // The grid gets an explicit height from the item count so it has a bounded size inside
            // the vertically scrolling column.
            Grid(
                modifier = Modifier
                    .height(
                        calculateGridHeight(
                            columns = 2,
                            itemCount = list.size,
                            verticalSpacing = SizeScale.spaceMedium
                        )
                    )
                    .padding(top = SizeScale.spaceMedium),
                columns = 2,
                gridItems = list,
                onItemClick = onItemClick
            )
        }
    }

    LaunchedEffect(key1 = true) {
        // Emits the scroll offset in pixels, and distinctUntilChanged drops repeats so onScroll
        // runs only when the offset changes.
        snapshotFlow { scrollState.value }
            .distinctUntilChanged()
            .collect { index -> onScroll(index) }
    }
}

/**
 * Shared by both composables here, and null until the content first composes.
 */
private var castController: MediaHandler? = null
