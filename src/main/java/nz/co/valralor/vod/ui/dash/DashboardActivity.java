/*
 * Runs the home dashboard screen. Each onResume observes the app session; when access is granted
 * it fetches the dashboard, the episodes and the live broadcast together, merges them into one
 * DashboardData and binds it to the section adapter, the optional live banner and the error view.
 * Data flows from loadDashboard through combineLatest to bindDashboard on success, or to
 * showLoadError on failure. The retry button, pull-to-refresh and the session observer all
 * re-enter loadDashboard. Tapping a show or hero grows a grey overlay from the tile into banner
 * position, opens the show screen, then restores the chrome and removes the overlay.
 */
package nz.co.valralor.vod.ui.dash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiException;
import api.ErrorCode;

import base.BaseActivity;

import channel.ChannelFragment;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.valralor.android.R;

import dashboard.DashboardData;

import error.ErrorViewHolder;

import g5.a_2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import logging.Logger;

import nz.co.valralor.vod.VodApplication;
import nz.co.valralor.vod.models.recentsearch.RecentSearchV2;
import nz.co.valralor.vod.ui.SecondLevelActivity;
import nz.co.valralor.vod.ui.video.LiveVideoPlayerActivity;
import nz.co.valralor.vod.ui.widget.HeroViewHolder;
import nz.co.valralor.vod.ui.widget.LiveBannerViewHolder;
import nz.co.valralor.vod.ui.widget.MediaRouteButton;
import nz.co.valralor.vod.ui.widget.SwipeRefreshLayout;
import nz.co.valralor.vod.ui.widget.Toolbar;
import nz.co.minonia.common.model.AppParams;
import nz.co.minonia.common.model.Broadcast;
import nz.co.minonia.common.model.BroadcastMediaModelId;
import nz.co.minonia.common.model.Dashboard;
import nz.co.minonia.common.model.Episode;
import nz.co.minonia.common.model.Section;
import nz.co.minonia.common.model.Show;
import nz.co.minonia.common.model.state.MediaState;

import search.SearchFragment;

import section.SectionItem;

import settings.SettingsFragment;

import util.ActivityUtils;
import util.PushUtils;
import util.ResultObserver;

public class DashboardActivity extends BaseActivity implements NotificationPromptDialog.Listener, DashboardAdapter.Listener {

  /**
   * Disposed at the start of each loadDashboard call if it is not already disposed.
   */
  private final a_2 disposables = new a_2();
  /**
   * Fallback list substituted when the episode stream fails, so an episode error alone never fails
   * the whole dashboard load.
   */
  private final List<Episode> emptyEpisodes = Collections.emptyList();
  /**
   * Main-thread handler whose pending callbacks are all cleared in onDestroy.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Created once in onStart and kept across stop/start cycles; it is disposed only in onDestroy.
   */
  private Disposable castSubscription;
  private CastStateListener castStateListener;
  private View searchButton;
  private ViewGroup liveBannerContainer;
  private Toolbar toolbar;
  private View toolbarShadow;
  private RecyclerView mainContent;
  private DashboardAdapter sectionAdapter;
  private SwipeRefreshLayout refreshLayout;
  private ErrorViewHolder errorView;
  /**
   * Created lazily by obtainLiveBannerHolder and reused for every later broadcast.
   */
  private LiveBannerViewHolder liveBannerHolder;
  /**
   * Last data passed to bindDashboard; null after a load error. onShowClicked reads it for
   * analytics positions.
   */
  private DashboardData dashboardData;

  private static void updateCastButtonVisibility(MediaRouteButton button, int state) {
    // Only the NO_DEVICES_AVAILABLE state hides the button; every other cast state shows it.
    button.setVisibility(state == CastState.NO_DEVICES_AVAILABLE ? View.GONE : View.VISIBLE);
  }

  private static DashboardData combineDashboard(Dashboard dashboard, List<Episode> episodes, Optional<Broadcast> broadcast) {
    // Turns an absent broadcast into null, which bindDashboard treats as "no live broadcast".
    return new DashboardData(dashboard, episodes, broadcast.orNull());
  }

  private static Unit removeOverlayView(ViewGroup group, FrameLayout overlay, Animator animation) {
    group.removeView(overlay);
    return Unit.INSTANCE;
  }

  private LiveBannerViewHolder obtainLiveBannerHolder(ViewGroup liveBannerContainer) {
    // Builds the holder only on first use, so repeated binds reuse one view and never stack click
    // listeners.
    if (liveBannerHolder == null) {
      liveBannerHolder = new LiveBannerViewHolder(this, liveBannerContainer);
      // The click listener is attached only when the activity's own banner container field is set,
      // not based on the argument.
      if (this.liveBannerContainer != null)
        liveBannerHolder.itemView.setOnClickListener(this::onLiveBannerClicked);
    }
    return liveBannerHolder;
  }

  private void clearErrorState() {
    // The error view exists only after the stub has been inflated, so there is nothing to reset
    // before the first failure.
    if (errorView != null)
      errorView.showError(null);
    refreshLayout.setVisibility(View.VISIBLE);
  }

  private void reloadDashboard() {
    clearErrorState();
    setRefreshing(true);
    // Passes false to the fetch, unlike pull-to-refresh and the session observer, which pass true.
    loadDashboard(false);
  }

  private void onLiveBannerClicked(View view) {
    Broadcast broadcast = liveBannerHolder.getBroadcast();
    // A banner tap with no bound broadcast does nothing.
    if (broadcast != null) startActivity(LiveVideoPlayerActivity.Companion.createIntent(this, BroadcastMediaModelId.create(broadcast)));
  }

  //============================================================================================================================================
  //  QUICK BUTTON CLICK HANDLERS
  //============================================================================================================================================

  private void onSearchClicked(View view) {
    // Signed-in online users get the page inside this activity; anyone else goes to a separate
    // second-level screen. The settings and channel buttons follow the same split.
    if (isLoggedIn() && isOnline()) {
      openPage(SearchFragment.create());
    } else {
      startActivity(SecondLevelActivity.listIntent(this, null));
    }
  }

  private void onSettingsClicked(View view) {
    if (isLoggedIn() && isOnline()) {
      openPage(SettingsFragment.create());
    } else {
      startActivity(SecondLevelActivity.settingsIntent(this));
    }
  }

  private void onChannelClicked(View view) {
    if (isLoggedIn() && isOnline()) {
      openPage(ChannelFragment.create());
    } else {
      startActivity(SecondLevelActivity.channelIntent(this));
    }
  }

  private void onRefreshRequested() {
    loadDashboard(true);
  }

  private void updatePlayerPadding(MediaState state) {
    // Padding changes only when the currently playing item is a live broadcast. The stream feeding
    // this method already passes only casting states.
    if (state.currentPlayingModelId() instanceof BroadcastMediaModelId) {
      RelativeLayout containerCurrent = findViewById(R.id.container_current);
      if (containerCurrent != null) {
        // Converts 6 dp to pixels, for example 12 px at density 2.0.
        containerCurrent.setPadding((int) (6 * getResources().getDisplayMetrics().density), 0, 0, 0);
      }
    }
  }

  private static Unit ignoreAnimatorStart(Animator animator) {
    return Unit.INSTANCE;
  }

  private Unit startShowDetailTransition(Show show, ViewGroup container, FrameLayout overlay, Animator animation) {
    // Opens the show screen with no window animation, so the grown overlay appears to become its
    // banner.
    startActivity(SecondLevelActivity.showIntent(this, show));
    overridePendingTransition(0, 0);

    //and reveal the chrome again
    AnimatorSet set = new AnimatorSet();
    set.addListener(new m1.a_2(animator -> ignoreAnimatorStart(animator), animator -> removeOverlayView(container, overlay, animator), animator -> ignoreAnimatorCancel(animator),
      animator -> ignoreAnimatorEnd(animator)));
    set.playTogether(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1f), ObjectAnimator.ofFloat(toolbarShadow, View.ALPHA, 1f), ObjectAnimator.ofFloat(refreshLayout, View.ALPHA, 1f));
    // Brings toolbar, shadow and list back to full opacity after one second with zero duration.
    // This is an instant jump, so the dashboard is visible again when the user returns.
    set.setStartDelay(1000);
    set.setDuration(0);
    set.start();
    return Unit.INSTANCE;
  }

  private static Unit ignoreAnimatorCancel(Animator animator) {
    return Unit.INSTANCE;
  }

  private static Unit ignoreAnimatorEnd(Animator animator) {
    return Unit.INSTANCE;
  }

  private static Unit ignoreAnimatorRepeat(Animator animator) {
    return Unit.INSTANCE;
  }

  private Unit pauseBeforeTransition(Animator animator) {
    pauseFor(750);
    return Unit.INSTANCE;
  }

  private static Unit ignoreAnimatorResume(Animator animator) {
    return Unit.INSTANCE;
  }

  private void loadDashboard(boolean refreshData) {
    if (disposables != null && !disposables.isDisposed()) {
      // Drops any earlier dashboard subscriptions tracked here before a new load starts.
      disposables.dispose();
    }
    mainContent.scrollToPosition(0);
    // The combined stream is tied to the activity's destroy event and emits only once all three
    // sources have produced a value, then again whenever any one of them emits.
    ActivityUtils.forActivity(this)
      .until(ActivityUtils.destroyEvent(this))
      .bindTo(Observable.combineLatest(
        VodApplication.instance().dashboardRepository().fetchDashboard(refreshData).toObservable(),
        VodApplication.instance().episodeRepository().getEpisodes().toObservable().onErrorReturnItem(emptyEpisodes), VodApplication.instance().dashboardRepository().observeBroadcast(),
        (dashboard, episodes, broadcast) -> combineDashboard(dashboard, episodes, broadcast)
      ))
      .observeOn(f5.b_2.c())
      .subscribe(new ResultObserver<DashboardData>() {
        @Override public void onNext(DashboardData result) {
          bindDashboard(result);
          setRefreshing(false);
        }

        @Override public void onError(Throwable error) {
          showLoadError(error);
          setRefreshing(false);
          // A rooted-device error also disables the search button and is tracked with a different
          // error code from every other failure.
          if (error instanceof ApiException && ((ApiException) error).hasErrorCode(ErrorCode.DEVICE_ROOTED)) {
            searchButton.setEnabled(false);
            VodApplication.instance().analytics().trackError(5);
          } else {
            VodApplication.instance().analytics().trackError(1);
          }
          super.onError(error);
        }

        @Override public void onSubscribe(Disposable d) {
          addDisposable(d);
        }
      });
  }

  private void bindDashboard(DashboardData data) {
    // A null argument leaves the adapter and banner as they are and only clears dashboardData.
    // This is how showLoadError marks the data as gone.
    if (data != null) {
      sectionAdapter.setHero(data.getDashboard().getHeroItem());
      sectionAdapter.setSections(data.getEpisodes(), 0);

      // The banner container exists only in some layouts. Without it, the broadcast is handed to
      // the adapter as a section instead.
      if (liveBannerContainer != null) {
        if (data.getBroadcast() != null) {
          //we have a live broadcast to show
          LiveBannerViewHolder holder = obtainLiveBannerHolder(liveBannerContainer);
          holder.bind(data.getBroadcast());
          // Adds the holder view only once; on later binds it is already attached.
          if (holder.itemView.getParent() == null) {
            liveBannerContainer.addView(holder.itemView);
          }
          liveBannerContainer.animate()
            .alpha(1)
            .translationX(0)
            .start();
        } else if (liveBannerHolder != null) {
          //hide the live panel if it's visible
          liveBannerContainer.animate()
            .alpha(0)
            .translationX(liveBannerContainer.getLayoutParams().width);
        }
      } else {
        //bind the live broadcast as a section
        sectionAdapter.setLiveBroadcast(data.getBroadcast());
      }

      sectionAdapter.setDashboard(data.getDashboard());
    }
    dashboardData = data;
  }

  private void setRefreshing(boolean refreshing) {
    refreshLayout.setRefreshing(refreshing);
  }

  private void showLoadError(Throwable error) {
    bindDashboard(null);
    // Hides the list so that the error view, inflated on first use, takes its place.
    refreshLayout.setVisibility(View.GONE);
    obtainErrorView().showError(error);
  }

  //============================================================================================================================================
  //  TRANSITIONS
  //============================================================================================================================================

  //expand a show tile to the banner size, then open the show
  private void animateShowTransition(Show show, Rect bounds) {
    // Positions are computed relative to the content view's origin, because the overlay is added
    // there rather than inside the list.
    ViewGroup container = findViewById(android.R.id.content);
    Rect defaultSize = ActivityUtils.dimenRect(R.dimen.episodeBanner_height);
    Point containerOrigin = o1.e_2.b(container);
    Point destinationPoint = ActivityUtils.dimenPoint(0, R.dimen.show_transition_y_offset);

    //make a temporary container that represents the current show item
    FrameLayout overlay = new FrameLayout(this);
    overlay.setLayoutParams(new RelativeLayout.LayoutParams(bounds.width(), bounds.height()));
    overlay.setAlpha(0);
    // A pivot at the top-left corner makes scaling grow right and down, so every translation below
    // targets the overlay's top-left corner.
    overlay.setPivotX(0);
    overlay.setPivotY(0);
    // Starts the overlay exactly over the tapped tile. For example, a tile at left 300 in a
    // container at x 0 gives translation 300.
    overlay.setTranslationX(bounds.left - containerOrigin.x);
    overlay.setTranslationY(bounds.top - containerOrigin.y);
    overlay.setBackgroundResource(R.color.dark_grey);
    container.addView(overlay);

    //fade in the temporary element
    Animator fadeIn = ObjectAnimator.ofFloat(overlay, View.ALPHA, 0f, 1f);
    // The overlay fades in over 100 ms before any movement, through the sequential set below.
    fadeIn.setDuration(100);

    //fade out the chrome
    AnimatorSet transition = new AnimatorSet();
    transition.playTogether(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1f, 0f), ObjectAnimator.ofFloat(toolbarShadow, View.ALPHA, 1f, 0f), ObjectAnimator.ofFloat(refreshLayout, View.ALPHA, 1f, 0f));
    // The chrome fade begins 200 ms into the scale phase, so the tile starts growing before the
    // toolbar and list disappear.
    transition.setStartDelay(200);
    transition.setDuration(300);

    //zoom the element via property animators
    float[] scaleX = {1f, defaultSize.width() * .65f / bounds.width(), (float) defaultSize.width() / bounds.width()};
    float[] scaleY = {1f, defaultSize.height() * .65f / bounds.height(), (float) defaultSize.height() / bounds.height()};
    // The middle keyframe centres the 65% overlay on destinationPoint by subtracting half its
    // scaled size; with a 600 px banner that is destination x minus 195. The final keyframe is the
    // origin, 0.
    float[] translateX = {bounds.left - containerOrigin.x, destinationPoint.x - bounds.width() * scaleX[1] / 2f, 0};
    float[] translateY = {bounds.top - containerOrigin.y, destinationPoint.y - bounds.height() * scaleY[1] / 2f, 0};

    //scale and move the overlay into the banner position
    AnimatorSet scale = new AnimatorSet();
    // Only a tile narrower than the banner takes the two-stage path through the centre point.
    // Equal or wider tiles move straight to the origin, scaling down when the tile is wider.
    if (bounds.width() < defaultSize.width()) {
      //scale while animating to center
      scale.playTogether(
        transition,
        ObjectAnimator.ofFloat(overlay, View.SCALE_X, scaleX[0], scaleX[1], scaleX[2]),
        ObjectAnimator.ofFloat(overlay, View.SCALE_Y, scaleY[0], scaleY[1], scaleY[2]),
        ObjectAnimator.ofFloat(overlay, View.TRANSLATION_X, translateX[0], translateX[1], translateX[2]),
        ObjectAnimator.ofFloat(overlay, View.TRANSLATION_Y, translateY[0], translateY[1], translateY[2])
      );
    } else {
      //simply zoom
      scale.playTogether(
        transition,
        ObjectAnimator.ofFloat(overlay, View.TRANSLATION_X, bounds.left - containerOrigin.x, 0),
        ObjectAnimator.ofFloat(overlay, View.TRANSLATION_Y, bounds.top - containerOrigin.y, 0),
        ObjectAnimator.ofFloat(overlay, View.SCALE_X, 1, (float) defaultSize.width() / bounds.width()),
        ObjectAnimator.ofFloat(overlay, View.SCALE_Y, 1, (float) defaultSize.height() / bounds.height())
      );
    }
    // Setting the duration on the set gives 500 ms to every child, including the nested chrome
    // fade, replacing its own 300 ms.
    scale.setDuration(500);
    scale.setInterpolator(new AccelerateDecelerateInterpolator());

    //then start the next activity
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(fadeIn, scale);
    // The listener takes four callbacks: one pauses, one starts the show screen and schedules the
    // chrome restore, and two do nothing.
    set.addListener(new m1.a_2(animator -> pauseBeforeTransition(animator), animator -> startShowDetailTransition(show, container, overlay, animator), animator -> ignoreAnimatorRepeat(animator),
      animator -> ignoreAnimatorResume(animator)));

    set.start();
  }

  private ErrorViewHolder obtainErrorView() {
    if (errorView == null) {
      // A ViewStub can be inflated only once, so the result is cached and every later call returns
      // the same holder.
      View view = ((ViewStub) findViewById(R.id.dashboard_error)).inflate();
      view.setVisibility(View.GONE);
      errorView = new ErrorViewHolder(view);
      errorView.setRetryListener(() -> reloadDashboard());
    }
    return errorView;
  }

  @Override protected ResultObserver<AppParams> createAppParamsObserver() {
    return new ResultObserver<AppParams>(this) {
      @Override public void onSuccess(AppParams appParams) {
        super.onNext(appParams);
        onAppParams(appParams);
        // Only when access is granted does the list become visible and a fresh dashboard load
        // start. This happens on every resume, because onResume subscribes anew.
        if (appParams.appAccessGranted) {
          //drop the region restriction fragment if it is showing
          Fragment restrictAppOnRegionFragment = getSupportFragmentManager().findFragmentByTag("appNotAvailableOnRegion");
          if (restrictAppOnRegionFragment != null) {
            getSupportFragmentManager().m().m(restrictAppOnRegionFragment).g();
          }
          VodApplication.instance().analytics().trackAppLaunch();
          mainContent.setVisibility(View.VISIBLE);
          loadDashboard(true);
        } else {
          // INVISIBLE keeps the list's layout space while the access-denied state is shown.
          mainContent.setVisibility(View.INVISIBLE);
          showAccessDenied();
        }
      }

      @Override public void onSubscribe(Disposable d) {
        addDisposable(d);
      }
    };
  }

  @Override protected void hideLoadingSpinner() {
    View loadingSpinner = findViewById(R.id.dashboard_loadingSpinner);
    if (loadingSpinner != null) loadingSpinner.setVisibility(View.GONE);
  }

  //============================================================================================================================================
  //  LISTENER CALLBACKS
  //============================================================================================================================================

  @Override public void setToolbarInset(final int statusBarHeight) {
    // Replaces only the top padding with the status bar height, keeping the toolbar's other
    // padding.
    this.toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
  }

  @Override protected void showLoadingSpinner() {
    View loadingSpinner = findViewById(R.id.dashboard_loadingSpinner);
    if (loadingSpinner != null) loadingSpinner.setVisibility(View.VISIBLE);
  }

  @Override public void onSectionCallToAction(Section section) {
    // Signed-in online users get the section's search page in place; otherwise a list screen opens
    // with the call-to-action's first parameter.
    if (VodApplication.instance().isSignedIn() && isOnline()) {
      openPage(SearchFragment.forSection(section.callToAction.getFirstParameter()));
    } else {
      startActivity(SecondLevelActivity.listIntent(this, section.callToAction.getFirstParameter()));
    }
  }

  @Override public void resetAppSession() {
    VodApplication.preferences().setSessionActive(false);
    VodApplication.preferences().setNeedsRefresh(true);
  }

  @Override public void openNotificationSettings() {
    VodApplication.preferences().setNeedsRefresh(true);
    Intent sys = PushUtils.settingsIntent(this);
    // Starts the system settings only when some activity can handle the intent, which avoids an
    // ActivityNotFoundException.
    if (!getPackageManager().queryIntentActivities(sys, 0).isEmpty()) {
      startActivity(sys);
    }
  }

  @Override public void openGenreList(String genreId, boolean fromFavourite, boolean fromSearch) {
    startActivity(SecondLevelActivity.genreIntent(this, genreId));
  }

  @Override public void onSectionItemChanged(String title, SectionItem item, int pos) {
    super.onSectionItemChanged(title, item, pos);
  }

  @Override public void onShowClicked(Section section, Show show, Rect bounds) {
    Logger.debug(DashboardActivity.class.getSimpleName(), "Show Clicked: %s. View Bounds: %s", show.name, bounds);
    if (dashboardData != null) {
      // A null section list counts as empty, giving index -1. The indices and analytics are
      // skipped entirely before the first successful bind.
      VodApplication.instance().analytics().trackShowClick(MoreObjects.firstNonNull(dashboardData.getDashboard().getSections(), Collections.emptyList()).indexOf(section), section.shows.indexOf(show), section, show);
    }
    animateShowTransition(show, bounds);
  }

  @Override public void onRecentSearchClicked(RecentSearchV2 recent, boolean fade) {
    super.onRecentSearchClicked(recent, fade);
    startActivity(SecondLevelActivity.recentSearchIntent(this, recent));
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // When this activity is the task root, it is finished explicitly after the default back
    // handling.
    if (isTaskRoot()) {
      finish();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);

    //get our main structure
    toolbar = findViewById(R.id.dashboard_toolbar);
    // May be null, depending on the layout. bindDashboard uses this to choose between the banner
    // and an adapter section.
    liveBannerContainer = findViewById(R.id.dashboard_live_banner_container);
    setSupportActionBar(toolbar);
    setTitle("");

    //the top chrome
    searchButton = findViewById(R.id.dashboard_toolbar_search);
    searchButton.setOnClickListener(this::onSearchClicked);
    dashboardShown = false;
    findViewById(R.id.dashboard_toolbar_settings).setOnClickListener(this::onSettingsClicked);
    findViewById(R.id.dashboard_toolbar_channel).setOnClickListener(this::onChannelClicked);
    toolbarShadow = findViewById(R.id.dashboard_toolbar_shadow);
    mainContent = findViewById(R.id.dashboard_main_content);

    //the main content
    mainContent.setLayoutManager(new LinearLayoutManager(this));
    // The column count comes from a resource, so it can differ between device configurations.
    sectionAdapter = new DashboardAdapter(getResources().getInteger(R.integer.section_grid_column_size));
    mainContent.setAdapter(sectionAdapter);
    sectionAdapter.setListener(this);

    //the swipe layout that wraps it all
    refreshLayout = findViewById(R.id.dashboard_refresh);
    int statusBarHeight = ActivityUtils.statusBarHeight(this);
    // The spinner starts below the status bar and ends 64 dp lower; for example, with a 48 px
    // status bar at density 2.0 the end is 176 px.
    refreshLayout.setProgressViewOffset(true, statusBarHeight, (int) (statusBarHeight + 64 * getResources().getDisplayMetrics().density));
    refreshLayout.setOnRefreshListener(() -> onRefreshRequested());

    //prompt about push notifications when needed
    if (PushUtils.shouldShowPrompt(this)) {
      NotificationPromptDialog prompt = NotificationPromptDialog.newInstance(170);
      prompt.show(getSupportFragmentManager(), "tag_notification_dialog");
    }

    //check for saved state
    if (savedInstanceState != null) {
      // Restores adapter state saved under the same key in onSaveInstanceState.
      sectionAdapter.restoreState(savedInstanceState.getParcelable("state_dashboard"));
    }

    //hide the cast button while no cast devices are available
    MediaRouteButton button = findViewById(R.id.toolbar_cast);
    final CastContext castContext = CastContext.getSharedInstance();
    // The cast listener is registered only when both the button and the cast context exist, and
    // onDestroy removes it only if it was set.
    if (button != null && castContext != null) {
      castStateListener = castState -> updateCastButtonVisibility(button, castState);
      castContext.addCastStateListener(castStateListener);
    }

    //check the intent to see if we got this from a push notification
    Intent intent = getIntent();
    // An intent whose extras contain this key is handed to the push handler.
    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("google.message_id")) {
      PushUtils.handleMessage(intent);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // A null token removes every pending callback and message on the handler.
    mainHandler.removeCallbacksAndMessages(null);
    sectionAdapter.release();
    if (castStateListener != null) CastContext.getSharedInstance().removeCastStateListener(castStateListener);
    if (castSubscription != null) castSubscription.dispose();
  }

  @Override protected void onResume() {
    super.onResume();
    // Shows the refresh spinner until the dashboard load, triggered by the session observer, calls
    // setRefreshing(false).
    setRefreshing(true);
    VodApplication.instance().appSession().observe()
      .subscribeOn(d6.a_2.e())
      .observeOn(f5.b_2.c())
      .subscribe(createAppParamsObserver());
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("state_dashboard", sectionAdapter.saveState());
  }

  @Override protected void onStart() {
    super.onStart();

    boolean notificationsEnabled = PushUtils.isNotificationsEnabled(this);
    // Writes the stored notification flag only when it differs from the system setting.
    if (VodApplication.instance().notificationSettings().isEnabled() != notificationsEnabled) {
      VodApplication.instance().notificationSettings().setEnabled(notificationsEnabled);
    }
    if (castSubscription == null) {
      castSubscription = VodApplication.instance().mediaController().mediaStateStream()
        .distinctUntilChanged(MediaState::isCasting)
        .filter(MediaState::isCasting)
        .subscribe(this::updatePlayerPadding);
    }
  }

  @Override public void onBroadcastClicked(Broadcast broadcast) {
    if (broadcast != null) startActivity(LiveVideoPlayerActivity.Companion.createIntent(this, BroadcastMediaModelId.create(broadcast)));
  }

  @Override public void onHeroClicked(HeroViewHolder heroTile, Show show, Rect bounds) {
    animateShowTransition(show, bounds);
    VodApplication.instance().analytics().trackHeroClick(heroTile.getShow());
    Logger.debug(DashboardActivity.class.getSimpleName(), "Hero Clicked: %s. View Bounds: %s", show.name, bounds);
  }

  @Override public void scrollToTopIfNeeded() {
    // The cast is valid because onCreate installs a LinearLayoutManager.
    if (mainContent.getLayoutManager() != null) {
      // Scrolls to position 0 only when the first visible item is already position 0.
      if (((LinearLayoutManager) mainContent.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
        this.mainContent.scrollToPosition(0);
      }
    }
  }

}
