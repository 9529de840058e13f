/*
 * Drives the home screen: on creation and on qualifying resumes it gathers the home page, the
 * watchlist and two viewing histories, from the network or from local caches. It combines them
 * into one HomeUiState and publishes it through state. Before publishing, belts are pruned and
 * their items annotated in place with positions, orientations and belt names, which the click
 * handlers later read back for analytics. Click handlers navigate, start playback, or hand off to
 * the parent DashboardViewModel for live TV. A separate Rx subscription mirrors the media
 * handler's state into mediaState until onCleared disposes it.
 */
package nz.co.valralor.vod.ui.home

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.braze.BrazeBasicAttributes
import app.braze.BrazeManager
import cache.EpisodeHistoryCache
import cache.ShowCache
import cache.ShowLoader
import app.ui2.isNotEmpty
import app.destinations.CategoryScreenDestination
import app.destinations.ShowScreenDestination
import di.DispatcherProvider2
import playback.PlaybackHelper
import app.util2.ConnectivityHelper
import app.home.HomeData
import app.home.HomeDataWithHistory
import app.home.HomeUiState
import app.ui.JsonNullUtils
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.CallToActionItem
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.EpisodeItem
import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.ShowItem
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.state.MediaState
import app.util2.ErrorLoggingObserver
import profile.ProfileApiRepository
import app.rx.mainthread.MainThreadScheduler
import showrepo.ShowFlowRepository
import app.toolbar.DashboardSection

class HomeViewModel(
    private val showApiRepository: ShowFlowRepository,
    private val profileApiRepository: ProfileApiRepository,
    private val cachedWatchlist: ShowLoader,
    private val cachedWatchStateHistory: ShowCache,
    private val cachedEpisodesHistory: EpisodeHistoryCache,
    coroutineDispatcherProvider: DispatcherProvider2,
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {

    /**
     * Starts with isLoading true, so onResume and retryLoadIfIdle, which act only when isLoading
     * is false, do nothing until loadData replaces this state.
     */
    private val uiState = MutableStateFlow(HomeUiState(isLoading = true))
    /**
     * Set by setRefreshRequested and cleared by the next onResume that reloads; while set, it
     * makes that reload fetch both histories from the network even when offline.
     */
    private var refreshRequested = false
    /**
     * Matches any single character that is not an ASCII letter, digit or space; replacing matches
     * with "" and then spaces with hyphens turns "Top Picks!" into "Top-Picks".
     */
    private val nameFilter = "[^A-Za-z0-9 ]".toRegex()

    private val mediaHandler = MediaApp.requireApp().getMediaHandler()
    /**
     * Null until the media handler's stream first emits.
     */
    private val mediaStateFlow = MutableStateFlow<MediaState?>(null)
    val mediaState = mediaStateFlow.asStateFlow()

    val state: StateFlow<HomeUiState>
        get() = uiState

    /**
     * Assigned in init and disposed in onCleared, which stops further writes into mediaStateFlow.
     */
    private val mediaStateSubscription: Disposable

    init {
        // The first load fetches everything from the network: showLoading true bypasses the
        // watchlist cache and refresh true bypasses both history caches.
        loadData(showLoading = true, refresh = true)
        // The Rx callback can run on whatever thread the stream emits on; launching in
        // viewModelScope performs the write on that scope's dispatcher instead.
        mediaStateSubscription = mediaHandler.stateStream.subscribe { state -> viewModelScope.launch { mediaStateFlow.value = state } }
    }

    override fun onCleared() {
        super.onCleared()
        mediaStateSubscription.dispose()
    }

    /**
     * showLoading true always fetches the watchlist from the network; false uses the cache first.
     * refresh true fetches both histories from the network; false reads only their caches. Step 4
     * takes one combined state and ends, so a later load does not leave this one collecting.
     */
    private fun loadData(showLoading: Boolean, refresh: Boolean) = launch {

        // Only subscribes to the account request and returns at once, so the load continues
        // without waiting for the account.
        refreshAccountState()

        // 1. Create a MutableStateFlow for each data source
        val homePageMobileFlow = MutableStateFlow<HomePageMobile?>(null)
        val watchlistFlow = MutableStateFlow<List<Show>?>(null)
        val partiallyWatchedEpisodesFlow = MutableStateFlow<EpisodeHistory?>(null)
        val watchStateHistoryFlow = MutableStateFlow<WatchStateHistory?>(null)

        // 2. Collect each source in turn into its flow.
        collectFlow(showApiRepository.getHomePage()) { homePageMobileFlow.emit(it) }


        // Unlike the watchlist, the home page above has no cache path, so every load requests it,
        // offline loads from onResume included.
        if (showLoading) {
            collectFlow(showApiRepository.getWatchlist()) {
                // Only non-null results are written to the cache; a null still reaches the flow,
                // so the combined state can carry a null watchlist.
                it?.let { cachedWatchlist.save(it) }
                watchlistFlow.emit(it)
            }
        } else {
            // Cache-first path: a cache that passes isNotEmpty is used with no network call, and
            // otherwise this falls through to the same fetch-and-save as the showLoading branch.
            val watchlistCache = cachedWatchlist.get()
            if (watchlistCache.isNotEmpty) {
                watchlistFlow.value = watchlistCache
            } else {
                collectFlow(showApiRepository.getWatchlist()) {
                    it?.let { cachedWatchlist.save(it) }
                    watchlistFlow.emit(it)
                }
            }
        }
        if (!refresh) {
            // Whatever the caches return, null included, is emitted unchanged.
            val episodesCache = cachedEpisodesHistory.get()
            partiallyWatchedEpisodesFlow.emit(episodesCache)
            val watchStateCache = cachedWatchStateHistory.get()
            watchStateHistoryFlow.emit(watchStateCache)
        } else {
            collectFlow(profileApiRepository.getPartiallyWatchedEpisodes()) {
                it?.let { cachedEpisodesHistory.save(it) }
                partiallyWatchedEpisodesFlow.emit(it)
            }
            collectFlow(profileApiRepository.getAllWatchStateHistory()) {
                it?.let { cachedWatchStateHistory.save(it) }
                // Setting value on a MutableStateFlow has the same effect as emit in the other
                // branches.
                watchStateHistoryFlow.value = it
            }
        }

        // 3. Combine the sources into a single ui state.
        val homeDataFlow = homePageMobileFlow
            .combine(watchlistFlow) { homePageMobile, watchList ->
                HomeData(homePageMobile, watchList)
            }

        val homeDataWithHistoryFlow = homeDataFlow
            .combine(watchStateHistoryFlow) { homeData, watchState ->
                HomeDataWithHistory(homeData, watchState)
            }

        // Every source holds its value by now, so the first combined state is complete and is the
        // only one taken.
        val combinedFlow = homeDataWithHistoryFlow
            .combine(partiallyWatchedEpisodesFlow) { homeDataHistory, partialEpisodes ->
                HomeUiState(
                    heroItem = homeDataHistory.homeData.homePageMobile?.heroItem,
                    heroSponsor = homeDataHistory.homeData.homePageMobile?.heroItem?.sponsor,
                    watchList = homeDataHistory.homeData.watchList,
                    heroInWatchlist = homeDataHistory.homeData.watchList?.find { it?.id == homeDataHistory.homeData.homePageMobile?.heroItem?.id } != null,
                    belts = homeDataHistory.homeData.homePageMobile?.belts?.toMutableList(),
                    episodeHistory = partialEpisodes,
                    watchStateHistory = homeDataHistory.watchStateHistory
                )
            }

        // 4. Prepare the belts and publish the state.
        combinedFlow.take(1).collect { homeUiState ->
            val beltItems = mutableListOf<BeltItem>()
            // Both lists live outside the belt loop and are filled only by the WATCHLIST and
            // CONTINUE_WATCHING branches.
            val continueWatchingItems = mutableListOf<BeltItem>()
            val watchlistBeltIndex =
                homeUiState.belts?.indexOfFirst { it.presentationStyle == PresentationStyle.WATCHLIST }
            // indexOfFirst gives -1 when there is no WATCHLIST belt, hence the >= 0 check; the
            // belt is dropped when the watchlist value fails isNotEmpty, so no empty watchlist row
            // is shown.
            if (!watchlistFlow.value.isNotEmpty && watchlistBeltIndex != null && watchlistBeltIndex >= 0) {
                homeUiState.belts?.removeAt(watchlistBeltIndex)
            }
            // The continue-watching belt is dropped when the history fails JsonNullUtils.isNotNull
            // or has no episodes; if no such belt exists, firstOrNull yields null and remove finds
            // nothing to drop.
            if (!JsonNullUtils.isNotNull(partiallyWatchedEpisodesFlow.value)
                || !partiallyWatchedEpisodesFlow.value?.episodes.isNotEmpty
            ) {
                val continueWatchingBelt =
                    homeUiState.belts?.firstOrNull { it.presentationStyle == PresentationStyle.CONTINUE_WATCHING }
                homeUiState.belts?.remove(continueWatchingBelt)
            }
            // Positions are one-based and counted after the removals above: with belts A,
            // WATCHLIST, B and the watchlist belt removed, B sits at index 1 and gets verticalPos
            // 2 rather than 3.
            homeUiState.belts?.forEachIndexed { index, belt ->
                val position = index + 1
                if (belt.presentationStyle == PresentationStyle.PROMO) {
                    // apply changes each item object in place, so the annotations land on the
                    // belt's own items whatever map returns.
                    val promotedItems = belt.items.map {
                        (it as? ChannelItem)?.apply {
                            isPromo = true
                            verticalPos = position
                            // Worked example: "Kids & Family" loses the "&" to become "Kids
                            // Family", each space becomes a hyphen, and lowercasing gives
                            // "kids--family".
                            beltName = nameFilter.replace(belt.title, "").replace(" ", "-").lowercase()
                        }
                        (it as? ShowItem)?.apply {
                            verticalPos = position
                            beltName = nameFilter.replace(belt.title, "").replace(" ", "-").lowercase()
                        }
                    }

                }
                if (belt.presentationStyle == PresentationStyle.WATCH_LIVE) {
                    val channelItems =
                        belt.items.map { (it as? ChannelItem)?.apply { verticalPos = position } }
                }
                if (belt.presentationStyle == PresentationStyle.TILE_HORIZONTAL) {
                    val tilesHorizontalItems = belt.items.map {
                        (it as? ShowItem)?.apply {
                            // Only a title exactly equal to "Movies", case included, gives
                            // portrait tiles; every other title gives landscape.
                            orientation =
                                if (belt.title.equals("Movies")) "portrait" else "landscape"

                            beltName = nameFilter.replace(belt.title, "").replace(" ", "-").lowercase()
                            verticalPos = position
                        }
                    }

                }
                // Replaces the belt's server items with ShowItems built from the watchlist,
                // skipping null shows; with an empty or null watchlist, the belt keeps its
                // original items.
                if (belt.presentationStyle == PresentationStyle.WATCHLIST) {
                    homeUiState.watchList?.forEach { item ->
                        if (item != null) {
                            beltItems += ShowItem(item.id.toString(), item).apply {
                                verticalPos = position
                                orientation = "landscape"
                                beltName =
                                    nameFilter.replace(belt.title, "").replace(" ", "-").lowercase()
                            }
                        }
                    }
                    if (homeUiState.watchList?.isNotEmpty() == true) {
                        belt.items = beltItems
                    }
                }
                if (belt.presentationStyle == PresentationStyle.CONTINUE_WATCHING) {
                    // Each episode becomes an EpisodeItem keyed by its extId, resuming at
                    // currentPosition or at 0 when that is null, and tagged with this belt's
                    // position.
                    homeUiState.episodeHistory?.episodes?.forEach { item ->
                        continueWatchingItems += EpisodeItem(
                            item.extId.toString(),
                            item,
                            item.currentPosition ?: 0L,
                            position
                        )

                    }
                    if (homeUiState.episodeHistory?.episodes.isNotEmpty) {
                        belt.items = continueWatchingItems
                    }
                }
            }
            // addCallToAction changes each belt object in place, and these are the same objects
            // held in homeUiState.belts, so the published state already carries the call-to-action
            // items.
            val updatedBelts = homeUiState.belts?.map { belt -> addCallToAction(belt) }
            // Replaces the whole state with the one just built rather than copying the previous
            // state, so every field the combine step leaves unset, isLoading included, takes its
            // HomeUiState default.
            uiState.update { homeUiState }
        }
    }

    /**
     * Appends one CallToActionItem to a belt that has a callToAction, flagged as promo for PROMO
     * belts; plus adds it at the end, so it always comes last. Belts without a callToAction are
     * returned unchanged.
     */
    private fun addCallToAction(belt: Belt): Belt {
        belt.callToAction?.let { callToAction ->
            val isPromo = belt.presentationStyle == PresentationStyle.PROMO
            val callToActionItem = CallToActionItem(callToAction.title, callToAction, isPromo)
            belt.items = (belt.items + callToActionItem) as MutableList<BeltItem>
        }
        return belt
    }

    /**
     * A null categoryId does nothing. The route prefix comes from categoryName: id "12" with
     * "browse-genre" gives "genre_id/12", with "browse-category" gives "channel_id/12", and any
     * other name leaves "12" alone.
     */
    fun onCategoryClick(categoryId: String?, categoryName: String?) {
        categoryId?.let {
            val categoryType = when (categoryName) {
                "browse-category" -> "channel_id/"
                "browse-genre" -> "genre_id/"
                else -> ""
            }
            val categoryId = categoryType + categoryId
            // The title is filtered but not lowercased, so "browse-genre" loses its hyphen and is
            // tracked as "category-selected|browsegenre".
            val title = categoryName?.let { nameFilter.replace(it, "").replace(" ", "-") }
            MediaApp.requireApp().getAnalytics().trackCategoryScreen(
                "category-selected|$title", title
            )
            navigate(NavigateTo(CategoryScreenDestination.createRoute(categoryId)))
        }
    }

    /**
     * Every launch from here is tagged "hero-item"; onHeroPlayClick is its only caller.
     */
    private fun openVideoPlayer(context: Context, contentId: String, playVideoId: String) {
        context.startActivity(
            VideoPlayerActivity.createIntentFromIds(
                context, contentId, playVideoId, "hero-item"
            )
        )
    }

    /**
     * Expects the hero to be a ShowItem, since both casts are unchecked. The analytics event and
     * playback preparation run on every call, but the player opens only when both the show id and
     * playVideoId are non-null.
     */
    fun onHeroPlayClick(context: Context) {
        val heroItem = uiState.value.heroItem as ShowItem
        val contentId = heroItem.show.id
        val videoId = uiState.value.playVideoId
        val extId = uiState.value.playExtId
        trackHeroPlay((uiState.value.heroItem as ShowItem).show.name, extId)
        PlaybackHelper.prepareForPlayback(context)
        if (videoId != null && contentId != null) {
            openVideoPlayer(context, contentId, videoId)
        }
    }

    /**
     * Always navigates to showId; the analytics event is sent only when the hero is a ShowItem
     * with a non-null name.
     */
    fun onShowDetailsClick(showId: String) {
        val heroItem = uiState.value.heroItem
        val showName: String? = (heroItem as? ShowItem)?.show?.name
        showName?.let {
            trackShowClick(it, null, "show-page")
        }
        navigate(NavigateTo(ShowScreenDestination.createRoute(showId, false)))
    }

    /**
     * Switches the parent dashboard to live TV from the home section; when parentScreen is null
     * nothing switches, though a ChannelItem hero still sends its analytics event.
     */
    fun onWatchLiveClick() {
        // Falls back to "" when the hero is neither kind of item, or when a show has no channelId.
        val channelId = uiState.value.heroItem.let {
            when (it) {
                is ChannelItem -> it.liveTv.channelId
                is ShowItem -> it.show.channelId.orEmpty()
                else -> ""
            }
        }
        if (uiState.value.heroItem is ChannelItem) {
            MediaApp.requireApp().getAnalytics().trackWatchLive(
                "home",
                (uiState.value.heroItem as ChannelItem).liveTv.displayName.orEmpty()
            )
        }
        (parentScreen as DashboardViewModel?)?.onSectionSelected(
            DashboardSection.LIVE_TV, channelId, DashboardSection.HOME, true, false
        )
    }

    /**
     * Reads back the beltName, verticalPos and orientation that loadData set, reporting missing
     * values as "" or 0. Other item types, such as EpisodeItem or CallToActionItem, are ignored
     * here.
     */
    fun onBeltItemClick(beltItem: BeltItem) {
        when (beltItem) {
            is ShowItem -> {
                trackBeltItemClick(
                    beltItem.beltName.orEmpty(),
                    beltItem.verticalPos ?: 0,
                    beltItem.orientation.orEmpty(),
                    beltItem.show.name.orEmpty(),
                    "show-page"
                )
                navigate(NavigateTo(ShowScreenDestination.createRoute(beltItem.id, false)))
            }

            is ChannelItem -> {
                // isPromo is set only by the PROMO branch of loadData; those channels are reported
                // under their belt name as "square", and all others use the fixed watch-live
                // labels and "landscape".
                if (beltItem.isPromo == true) {
                    MediaApp.requireApp().getAnalytics().trackLiveChannelSelected(
                        "${beltItem.beltName}-belt-item-selected",
                        "belt|${beltItem.beltName}",
                        beltItem.verticalPos ?: 0,
                        beltItem.liveTv.displayName,
                        "home",
                        beltItem.liveTv.channelId,
                        "square"
                    )
                } else {
                    MediaApp.requireApp().getAnalytics().trackLiveChannelSelected(
                        "watch-live-belt-item-selected",
                        "belt|watch-live",
                        beltItem.verticalPos ?: 0,
                        beltItem.liveTv.displayName,
                        "home",
                        beltItem.liveTv.channelId,
                        "landscape"
                    )
                }
                (parentScreen as DashboardViewModel?)?.setSelectedChannelId(beltItem.liveTv.channelId)
                (parentScreen as DashboardViewModel?)?.onSectionSelected(
                    DashboardSection.LIVE_TV,
                    beltItem.liveTv.channelId,
                    DashboardSection.HOME,
                    false,
                    true
                )
            }
            else -> {}
        }
    }

    private fun trackHeroPlay(showName: String?, extId: String?) {
        MediaApp.requireApp().getAnalytics().trackHomeShowSelected(showName.orEmpty(), extId.orEmpty())
    }

    fun onWatchlistClick() {
        // The add-or-remove choice uses heroInWatchlist as read at click time, before the
        // coroutine starts, and its inverse becomes the new flag passed to applyWatchlistUpdate.
        val contains = uiState.value.heroInWatchlist
        launch {
            val watchlistFlow =
                if (!contains) {
                    MediaApp.requireApp().getAnalytics().trackWatchlistAdd(
                        (uiState.value.heroItem as? ShowItem)?.show?.name,
                        "homepage"
                    )
                    val heroItem = uiState.value.heroItem?.id?.let { ShowInWatchlist(it) }
                    // The request wraps the hero's id in ShowInWatchlist.
                    showApiRepository.addToWatchlist(heroItem!!)
                } else {
                    MediaApp.requireApp().getAnalytics().trackWatchlistRemove(
                        (uiState.value.heroItem as? ShowItem)?.show?.name,
                        "homepage"
                    )
                    showApiRepository.removeFromWatchlist(uiState.value.heroItem?.id)
                }
            // Each watchlist the repository returns is handed to applyWatchlistUpdate.
            collectFlow(watchlistFlow) { updatedWatchlist ->
                applyWatchlistUpdate(updatedWatchlist, !contains)
            }
        }
    }

    /**
     * Cache-first reload: the watchlist comes from cache unless the cache is empty, and both
     * histories come only from cache; skipped while a load is still marked in progress.
     */
    fun retryLoadIfIdle() {
        if (!state.value.isLoading) {
            loadData(showLoading = false, refresh = false)
        }
    }

    private fun trackShowClick(showTitle: String, positionInCollection: String?, pageName: String) {
        MediaApp.requireApp().getAnalytics().trackHeroSelected(showTitle, positionInCollection, pageName)
    }

    private fun trackBeltItemClick(
        belt: String,
        verticalPos: Int,
        beltOrientation: String,
        showTitle: String,
        pageName: String,
    ) {
        MediaApp.requireApp().getAnalytics().trackBeltItemSelected(
            belt,
            verticalPos,
            beltOrientation,
            showTitle,
            pageName
        )
    }

    /**
     * Patches the WATCHLIST belt only when both the update and the current watchlist have entries.
     * Otherwise it reloads with a network watchlist and cached histories, because loadData may
     * have dropped the belt and only a reload decides again whether it appears.
     */
    private fun applyWatchlistUpdate(updatedWatchlist: List<Show>?, isInWatchlist: Boolean) {
        if (updatedWatchlist.isNullOrEmpty() || !uiState.value.watchList.isNotEmpty) {
            loadData(showLoading = true, refresh = false)
            return
        }
        val watchlistItems: MutableList<BeltItem> = mutableListOf()
        // This is the same list object as the current state's belts, so assigning belt.items below
        // changes those belts even before update runs.
        var filteredBelts = uiState.value.belts
        cachedWatchlist.save(updatedWatchlist)
        filteredBelts?.forEach { belt ->
            if (belt.presentationStyle == PresentationStyle.WATCHLIST) {
                updatedWatchlist.forEach { item ->
                    if (item != null) {
                        // Unlike in loadData, these items get no verticalPos, orientation or
                        // beltName, so clicking them reports 0 and empty strings until the next
                        // full load.
                        watchlistItems += ShowItem(item.id.toString(), item)
                    }
                }
                belt.items = watchlistItems
                // Runs once for each WATCHLIST belt found, and each run copies the current state
                // with the new watchlist and flag.
                uiState.update { state ->
                    state.copy(
                        watchList = updatedWatchlist,
                        heroInWatchlist = isInWatchlist,
                        belts = filteredBelts
                    )
                }
            }
        }
    }

    /**
     * Acts only when logged in. On success, handled on the main thread, it refreshes the stored
     * account and sends the user token and profile fields to Braze, leaving the last two
     * BrazeBasicAttributes fields null.
     */
    private fun refreshAccountState() {
        if (MediaApp.requirePreferenceStore().isLoggedIn()) {
            MediaApp
                .requireApp()
                .getAccountBroker()!!
                .getAccount(false)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(object : ErrorLoggingObserver<MWAccount>() {
                    override fun onSuccess(userProfile: MWAccount) {
                        MediaApp.requirePreferenceStore().refreshAccount()
                        BrazeManager.setExternalUserId(userProfile.userInfo.userToken)
                        BrazeManager.setUserProfile(
                            BrazeBasicAttributes(
                                firstName = userProfile.firstName,
                                lastName = userProfile.lastName,
                                email = userProfile.email,
                                gender = userProfile.genderShort,
                                yearOfBirth = userProfile.yearOfBirth,
                                null,
                                null,
                            )
                        )
                    }
                })
        }
    }

    /**
     * Read and cleared by the next onResume that reloads.
     */
    fun setRefreshRequested(required: Boolean) {
        refreshRequested = required
    }

    fun trackScreenOpen() {
        MediaApp.requireApp().getAnalytics().trackHomeScreen()
    }

    fun trackContinueWatchingSelected(position: Int, showTitle: String) {
        MediaApp.requireApp().getAnalytics().trackContinueWatchingSelected(position, showTitle)
    }

    /**
     * Does nothing while loading. Online gives showLoading and refresh both true; offline with a
     * pending request gives false and true; offline without one gives false and false, so both
     * histories are read only from cache. The request flag is cleared after any reload.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (!uiState.value.isLoading) {
            val isOnline = ConnectivityHelper.isNetworkConnected(MediaApp.requireApp())
            val shouldFetchFresh = (refreshRequested || isOnline)
            loadData(showLoading = isOnline, refresh = shouldFetchFresh)
            refreshRequested = false
        }
    }
}
