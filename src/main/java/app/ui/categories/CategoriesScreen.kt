/*
 * Renders the categories browse screen from a view model's UI state flow and media state.
 * CategoriesScreen collects both flows with lifecycle awareness and shows the content only when
 * categories are non-empty, with a loading animation whenever isLoading is set.
 * CategoriesScreenContent lays out the top belts, a title and one tile per category in a scrolling
 * column. It also adjusts the cast mini player view and reports the scroll offset through
 * onScroll.
 */
package app.ui.categories

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valralor.android.R
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.categories.CategoriesViewModel
import nz.co.valralor.vod.ui.categories.Category
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.mainActivity
import navigation.bindViewModel
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.state.MediaState
import vod.compose.components.LoadingAnimation
import vod.compose.components.Belt
import app.theme.SizeScale
import app.ui2.dpToPx
import app.ui2.setMargins
import app.modifier.screenPadding
import app.ui.observeLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun CategoriesScreen(
    onScroll: (Int) -> Unit,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    model: CategoriesViewModel = viewModel(),
    dashboardViewModel: DashboardViewModel = viewModel(viewModelStoreOwner = mainActivity())
) {
    bindViewModel(model, parentScreen = dashboardViewModel)
    val uiState = model.uiStateFlow.collectAsStateWithLifecycle()
    val mediaState = model.mediaState.collectAsStateWithLifecycle()
    with(uiState) {
        with(uiState.value) {
            // The content and the loading animation are decided separately, so both can be emitted
            // together while categories exist and loading is set.
            if (categories.isNullOrEmpty().not())
                CategoriesScreenContent(
                    this,
                    onScroll,
                    onCategoryClick = model::onCategorySelected,
                    onBeltItemClick = model::onBeltItemClicked,
                    mediaState.value
                )
            if (isLoading) LoadingAnimation()
        }
    }
    model.observeLifecycle(owner)
}

@Composable
fun CategoriesScreenContent(
    state: CategoriesUiState,
    onScroll: (Int) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onBeltItemClick: (BeltItem) -> Unit,
    mediaState: MediaState?
) {
    // Keeps the cast mini player visible while casting
    val mCasting = remember { mutableStateOf(false) }
    // Requires the composition's context to be a MainActivity, or the cast throws; the view lookup
    // may return null, which the calls below tolerate.
    val castMiniPlayer = (LocalContext.current as MainActivity).findViewById<View>(R.id.castMiniPlayer)
    // Recomputed on every recomposition; a null media state counts as not casting, and the value
    // drives the mini player padding below.
    mCasting.value = mediaState?.isCasting() == true
    // Alpha is only raised while casting and is never lowered here.
    if (mediaState?.isCasting() == true && castMiniPlayer != null) castMiniPlayer.alpha = 1f
    LocalContext.current.apply {
        // 64 dp is converted to pixels and set as the bottom margin on every recomposition,
        // whether or not casting.
        castMiniPlayer?.setMargins(bottomMargin = 64.dpToPx(this))
    }

    val scrollState = rememberScrollState()
    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .screenPadding(includeBottomBar = false, includeMiniPlayer = mCasting.value)
    ) {
        // A null or empty list simply renders no belts.
        state.topBelts?.forEach { belt ->
            Belt(belt = belt, onItemClick = onBeltItemClick)
        }
        CategoriesTitle(
            modifier = Modifier.padding(SizeScale.spaceLarge, SizeScale.spaceLarge, SizeScale.spaceLarge, SizeScale.spaceMedium),
            text = stringResource(id = R.string.categories_browse)
        )
        state.categories?.forEach { category ->
            CategoryTile(
                modifier = Modifier.padding(SizeScale.spaceLarge, 0.dp, SizeScale.spaceLarge, SizeScale.spaceMedium),
                id = category.id,
                title = category.displayName,
                logo = category.logo,
                onClick = remember(category, onCategoryClick) { { onCategoryClick(category) } }
            )
        }
    }
    // A constant key launches this once per entry into composition, so the onScroll captured then
    // stays in use.
    LaunchedEffect(key1 = true) {
        // The pixel offset is re-read whenever it changes and repeats are dropped, so offsets 0,
        // 120, 120, 240 call onScroll with 0, 120 and 240.
        snapshotFlow(ScrollIndexSource(scrollState)).distinctUntilChanged().collect(ScrollIndexCollector(onScroll))
    }
}
