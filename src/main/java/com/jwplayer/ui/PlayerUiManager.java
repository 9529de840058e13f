/*
 * Builds the player's UI view models, registers each under a UiGroup key, and then drives their
 * visibility and configuration. The constructor only stores its collaborators and posts
 * initUiGroups to the main handler, so uiGroupViews stays empty until that task runs; configure
 * posts applyUiConfig the same way, and that method needs an entry for every group that
 * HiddenUiGroups does not exclude. The callback objects handed to the control bar and player
 * controls look up their menus in the map on each call instead of holding them. This is how they
 * can reach the casting and chapter menus, which are registered after the callbacks are created.
 */
package com.jwplayer.ui;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.cast.MediaRouteState;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.tracks.AdapterFactory;
import com.jwplayer.tracks.CaptionsRegistry;
import com.jwplayer.tracks.DisplayModel;
import com.jwplayer.ui.ads.AdStateModel;
import com.jwplayer.ui.controls.AudioTracksMenu;
import com.jwplayer.ui.controls.AutoplayMenu;
import com.jwplayer.ui.controls.BaseMenuViewModel;
import com.jwplayer.ui.controls.CastingMenu;
import com.jwplayer.ui.controls.CaptionsMenu;
import com.jwplayer.ui.controls.ChapterMenuViewModel;
import com.jwplayer.ui.controls.ControlBarViewModelImpl;
import com.jwplayer.ui.controls.ControlsContainerPresenter;
import com.jwplayer.ui.controls.ErrorPresenter;
import com.jwplayer.ui.controls.NextUpPresenter;
import com.jwplayer.ui.controls.OverlayTitleViewModel;
import com.jwplayer.ui.controls.PlaybackRatesMenuImpl;
import com.jwplayer.ui.controls.PlayerControlsViewModel;
import com.jwplayer.ui.controls.PlaylistViewModelImpl;
import com.jwplayer.ui.controls.QualityLevelMenu;
import com.jwplayer.ui.controls.SettingsMenuPresenter;
import com.jwplayer.ui.controls.ToggleableMenuViewModel;
import com.jwplayer.ui.rendering.HiddenUiGroups;
import com.jwplayer.ui.settings.chapters.SettingsModel;
import com.jwplayer.ui.state.CastingState;
import com.jwplayer.ui.state.PlayerStateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import containers.ViewModelContainer;

import welvano.PlayerEventBus;

import events.NextUpState;

import app.bridge.PlayerController;

import ui.UiApiConfig;

import web.VisibilityState;

public final class PlayerUiManager {

    /**
     * Filled by initUiGroups with one view model per group; a second put for the same key would
     * replace the first. togglePlaylist, updateUiLayers, applyUiConfig and all the callback
     * objects read from this map.
     */
    public HashMap<UiGroup, BaseMenuViewModel> uiGroupViews = new HashMap<>();

    /**
     * Implemented in initUiGroups by a lambda that calls togglePlaylist, so the result is the
     * playlist's new visibility, or false when it could not be toggled.
     */
    public interface PlaylistVisibilityToggle {
        boolean togglePlaylistVisibility();
    }

    /**
     * Implemented in initUiGroups by an object that posts each visibility change to mainHandler.
     * isSettingsVisible reads the current LiveData value at once instead.
     */
    public interface SettingsMenuCallbacks {
        // Show or hide settings menu
        void setSettingsVisible(boolean z);

        // Open captions layer
        void showCaptionsSubmenu();

        // Open playback layer
        void showPlaybackSubmenu();

        // Is the settings menu open?
        boolean isSettingsVisible();
    }

    /**
     * The implementation looks up the CASTING_MENU entry on every call and casts it to
     * CastingMenu, so these methods may only be called after initUiGroups has registered that
     * menu.
     */
    public interface CastingCallbacks {
        // Open casting menu
        void showCastingMenu();

        // Observe cast state changes
        LiveData<CastingState> getCastingState();

        // Observe cast button visibility changes
        LiveData<Boolean> isCastIconVisible();

        // Do the disconnect action
        void disconnect();

        // Observe casting device name
        LiveData<String> getCurrentlyCastingDeviceName();
    }

    /**
     * The implementation casts the CHAPTERS entry to ChaptersViewModel on every call, so that
     * entry must exist and be of that type when a method is called.
     */
    public interface ChapterMenuCallbacks {
        // Observe current chapter title text
        LiveData<String> getCurrentChapterTitle();

        // Observe chapter title text visibility
        LiveData<Boolean> isChapterTitleVisible();

        // Open chapter menu
        void showChapterMenu();
    }

    private final DisplayModel displayModel;
    private final CaptionsRegistry captionsRegistry;
    private final AdapterFactory adapterFactory;
    private final UiApiConfig uiApiConfig;
    /**
     * The caller's list; initUiGroups appends the control bar to it, so the caller's notifications
     * reach the control bar.
     */
    private List<JWPlayer.PlayerInitializationListener> initializationListeners;
    public PlayerStateModel playerStateModel;
    private AdStateModel adState;
    private ViewModelContainer viewModelHolder;
    private ViewModelContainer altViewModelHolder;
    private PlayerController playerModel;
    /**
     * Every map build, config apply and menu visibility change from the callbacks runs through
     * this handler.
     */
    Handler mainHandler;
    /**
     * Passed to most view models, twice to the player controls and control bar. configure clears
     * its playing flag, and updateUiLayers restarts its hide timer.
     */
    private ControlsAutoHider uiLayerController;
    private SessionManager castSessionManager;
    private MediaRouteState mediaRouteState;
    private MediaRouter mediaRouter;
    private PlayerEventBus playerEventBus;
    private NextUpState layoutConfig;
    private SettingsModel settingsModel;
    public final VisibilityState visibilityState;

    /**
     * Only stores references; no view model exists when the constructor returns.
     */
    public PlayerUiManager(UiApiConfig uiApiConfig, PlayerStateModel playerStateModel, AdStateModel adState,
        ViewModelContainer viewModelHolder, ViewModelContainer altViewModelHolder, PlayerController playerModel,
        Handler mainHandler, ControlsAutoHider uiLayerController, ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners,
        MediaRouteState mediaRouteState, MediaRouter mediaRouter, SessionManager sessionManager, NextUpState layoutConfig,
        SettingsModel settingsModel, PlayerEventBus playerEventBus, DisplayModel displayModel,
        AdapterFactory adapterFactory, VisibilityState visibilityState, CaptionsRegistry captionsRegistry) {
        this.uiApiConfig = uiApiConfig;
        this.playerStateModel = playerStateModel;
        this.adState = adState;
        this.viewModelHolder = viewModelHolder;
        this.altViewModelHolder = altViewModelHolder;
        this.playerModel = playerModel;
        this.mainHandler = mainHandler;
        this.uiLayerController = uiLayerController;
        this.initializationListeners = initializationListeners;
        this.castSessionManager = sessionManager;
        this.layoutConfig = layoutConfig;
        this.settingsModel = settingsModel;
        this.displayModel = displayModel;
        this.adapterFactory = adapterFactory;
        this.visibilityState = visibilityState;
        this.captionsRegistry = captionsRegistry;
        this.playerEventBus = playerEventBus;
        this.mediaRouteState = mediaRouteState;
        this.mediaRouter = mediaRouter;

        // Deferred, so the view models are created on the handler's thread. Any caller reading
        // uiGroupViews before this task runs finds it empty.
        mainHandler.post(this::initUiGroups);
    }

    /**
     * Order matters here: the controls container is created before the player controls and control
     * bar that take it, the four settings submenus before the settings presenter, and the control
     * bar, player controls and next-up presenter before the playlist and casting menu that receive
     * them in lists.
     */
    private void initUiGroups() {
        ControlsContainerPresenter controlsContainer = new ControlsContainerPresenter(
            viewModelHolder.playerStateEvents,
            visibilityState,
            viewModelHolder.playlistEvents,
            viewModelHolder.adEvents
        );
        uiGroupViews.put(UiGroup.PLAYER_CONTROLS_CONTAINER, controlsContainer);

        NextUpPresenter nextUpPresenter = new NextUpPresenter(
            viewModelHolder.playerStateEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.timeEvents,
            viewModelHolder.relatedEvents,
            playerModel,
            playerEventBus,
            playerModel.relatedController,
            adState
        );
        uiGroupViews.put(UiGroup.NEXT_UP, nextUpPresenter);

        AutoplayMenu sideSeek = new AutoplayMenu(
            playerModel,
            uiLayerController,
            viewModelHolder.playerStateEvents
        );
        // The SIDE_SEEK group is backed by an AutoplayMenu instance.
        uiGroupViews.put(UiGroup.SIDE_SEEK, sideSeek);

        uiGroupViews.put(UiGroup.ERROR, new ErrorPresenter(
            viewModelHolder.errorEvents,
            viewModelHolder.playerStateEvents,
            viewModelHolder.setupEvents,
            viewModelHolder.playlistEvents
        ));

        uiGroupViews.put(UiGroup.OVERLAY, new OverlayTitleViewModel(
            playerModel,
            viewModelHolder.setupEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.errorEvents,
            viewModelHolder.playerStateEvents,
            viewModelHolder.adEvents,
            viewModelHolder.fullscreenEvents,
            viewModelHolder.clickEvents
        ));

        // Created before CASTING_MENU is put into the map at the end of this method; the lookups
        // inside run only when a method is called.
        CastingCallbacks castingCallbacks = new CastingCallbacks() {
            @Override
            public final void showCastingMenu() {
                // The menu is read at call time, but showing it is posted, so the visibility
                // change happens on the main handler's thread.
                BaseMenuViewModel castingMenu = uiGroupViews.get(UiGroup.CASTING_MENU);
                mainHandler.post(() -> showMenu(castingMenu));
            }

            @Override
            public final LiveData<CastingState> getCastingState() {
                return ((CastingMenu) uiGroupViews.get(UiGroup.CASTING_MENU)).getCastingState();
            }

            @Override
            public final LiveData<Boolean> isCastIconVisible() {
                return ((CastingMenu) uiGroupViews.get(UiGroup.CASTING_MENU)).isCastIconVisible();
            }

            @Override
            public final void disconnect() {
                CastingMenu castingMenu = (CastingMenu)uiGroupViews.get(UiGroup.CASTING_MENU);

                castingMenu.disconnect();
            }

            @Override
            public final LiveData<String> getCurrentlyCastingDeviceName() {
                return ((CastingMenu) uiGroupViews.get(UiGroup.CASTING_MENU)).getCurrentlyCastingDeviceName();
            }

            private static void showMenu(BaseMenuViewModel castingMenu) {
                castingMenu.setUiLayerVisibility(true);
            }
        };

        // uiLayerController fills two separate constructor slots. castingCallbacks lets these
        // controls reach the casting menu that is built later.
        PlayerControlsViewModel playerControls = new PlayerControlsViewModel(
            playerStateModel,
            adState,
            playerModel,
            playerEventBus,
            viewModelHolder.errorEvents,
            viewModelHolder.playerStateEvents,
            viewModelHolder.setupEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.timeEvents,
            viewModelHolder.adEvents,
            viewModelHolder.fullscreenEvents,
            viewModelHolder.clickEvents,
            uiLayerController,
            uiLayerController,
            controlsContainer,
            castingCallbacks
        );
        uiGroupViews.put(UiGroup.CENTER_CONTROLS, playerControls);

        List autoplayOverlays = new ArrayList<>();
        autoplayOverlays.add(nextUpPresenter);

        // Each submenu below is both registered under its own group and passed straight to the
        // settings presenter.
        CaptionsMenu captionsMenu = new CaptionsMenu(viewModelHolder.captionsEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.playerStateEvents,
            uiLayerController,
            captionsRegistry);
        uiGroupViews.put(UiGroup.SETTINGS_CAPTIONS_SUBMENU, captionsMenu);

        QualityLevelMenu qualityLevelMenu = new QualityLevelMenu(uiApiConfig, viewModelHolder.qualityEvents, viewModelHolder.playlistEvents, viewModelHolder.playerStateEvents, uiLayerController, displayModel);
        uiGroupViews.put(UiGroup.SETTINGS_QUALITY_SUBMENU, qualityLevelMenu);

        AudioTracksMenu audioTracksMenu = new AudioTracksMenu(viewModelHolder.audioTrackEvents, viewModelHolder.playlistEvents, viewModelHolder.playerStateEvents, uiLayerController, adapterFactory);
        uiGroupViews.put(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, audioTracksMenu);

        PlaybackRatesMenuImpl playbackRatesMenu = new PlaybackRatesMenuImpl(
            playerModel,
            viewModelHolder.setupEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.timeEvents,
            viewModelHolder.playerStateEvents,
            uiLayerController
        );
        uiGroupViews.put(UiGroup.SETTINGS_PLAYBACK_SUBMENU, playbackRatesMenu);

        // A one-element list holding the player controls, handed to the settings presenter
        // together with the four submenus.
        List settingsSubmenu = new ArrayList<>();
        settingsSubmenu.add(playerControls);

        SettingsMenuPresenter settingsMenu = new SettingsMenuPresenter(
            viewModelHolder.playerStateEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.fullscreenEvents,
            qualityLevelMenu,
            captionsMenu,
            audioTracksMenu,
            playbackRatesMenu,
            mainHandler,
            playerModel,
            playerModel.playerModel,
            settingsSubmenu,
            uiLayerController
        );
        uiGroupViews.put(UiGroup.SETTINGS_MENU, settingsMenu);

        // The show methods post their work to mainHandler, while isSettingsVisible answers from
        // the current value on the caller's thread.
        SettingsMenuCallbacks settingsMenuCallbacks = new SettingsMenuCallbacks() {
            @Override
            public final void setSettingsVisible(boolean uiLayer) {
                BaseMenuViewModel settingsGroup = uiGroupViews.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> setMenuVisible(settingsGroup, uiLayer));
            }

            @Override
            public final void showCaptionsSubmenu() {
                BaseMenuViewModel settingsGroup = uiGroupViews.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> showCaptionsSubmenuLayer(settingsGroup));
            }

            @Override
            public final void showPlaybackSubmenu() {
                BaseMenuViewModel settingsGroup = uiGroupViews.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> showPlaybackSubmenuLayer(settingsGroup));
            }

            @Override
            public final boolean isSettingsVisible() {
                // A visibility LiveData that has never been set gives null, which is reported as
                // false.
                Boolean value = uiGroupViews.get(UiGroup.SETTINGS_MENU).uiLayerVisible.getValue();
                return value != null ? value : false;
            }

            private static void setMenuVisible(BaseMenuViewModel settingsMenu, boolean visible) {
                settingsMenu.setUiLayerVisibility(visible);
            }

            // Makes the settings layer visible first and then selects the submenu inside it; both
            // steps run in the same posted task.
            private static void showCaptionsSubmenuLayer(BaseMenuViewModel settingsMenu) {
                settingsMenu.setUiLayerVisibility(true);
                ((SettingsMenuPresenter)settingsMenu).setSelectedSubmenu(UiGroup.SETTINGS_CAPTIONS_SUBMENU);
            }

            private static void showPlaybackSubmenuLayer(BaseMenuViewModel settingsMenu) {
                settingsMenu.setUiLayerVisibility(true);
                ((SettingsMenuPresenter)settingsMenu).setSelectedSubmenu(UiGroup.SETTINGS_PLAYBACK_SUBMENU);
            }
        };

        // Passed to the control bar, which can then toggle the playlist without holding the
        // playlist view model.
        PlaylistVisibilityToggle playlistCallback = () -> togglePlaylist();

        ChapterMenuViewModel chapterMenu = new ChapterMenuViewModel(
            viewModelHolder.playerStateEvents,
            viewModelHolder.fullscreenEvents,
            settingsModel,
            mediaRouteState,
            playerModel);
        // Defined before CHAPTERS is put into the map; each call looks the entry up again. If the
        // key is absent, the cast of null makes the method call fail.
        ChapterMenuCallbacks chapterMenuCallbacks = new ChapterMenuCallbacks() {
            @Override
            public final LiveData<String> getCurrentChapterTitle() {
                return ((ChaptersViewModel)(uiGroupViews.containsKey(UiGroup.CHAPTERS) ? uiGroupViews.get(UiGroup.CHAPTERS) : null)).getCurrentChapterTitle();
            }

            @Override
            public final LiveData<Boolean> isChapterTitleVisible() {
                return ((ChaptersViewModel)(uiGroupViews.containsKey(UiGroup.CHAPTERS) ? uiGroupViews.get(UiGroup.CHAPTERS) : null)).isChapterTitleVisible();
            }

            @Override
            public final void showChapterMenu() {
                ((ChaptersViewModel)(uiGroupViews.containsKey(UiGroup.CHAPTERS) ? uiGroupViews.get(UiGroup.CHAPTERS) : null)).showChapterMenu();
            }
        };
        uiGroupViews.put(UiGroup.CHAPTERS, chapterMenu);


        // Receives the playlist, settings and chapter callbacks and the settings presenter itself,
        // so it can open any of these menus.
        ControlBarViewModelImpl controlbar = new ControlBarViewModelImpl(
            mainHandler,
            playerStateModel,
            adState,
            playerModel,
            playerEventBus,
            playerModel.relatedController,
            viewModelHolder.errorEvents,
            viewModelHolder.setupEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.seekEvents,
            viewModelHolder.fullscreenEvents,
            viewModelHolder.timeEvents,
            viewModelHolder.captionsEvents,
            viewModelHolder.controlsEvents,
            viewModelHolder.playerStateEvents,
            visibilityState,
            viewModelHolder.adEvents,
            playlistCallback,
            settingsMenuCallbacks,
            settingsMenu,
            uiLayerController,
            uiLayerController,
            mediaRouteState,
            controlsContainer,
            layoutConfig,
            chapterMenuCallbacks,
            captionsRegistry
        );
        // Registering the control bar on the caller's listener list means it is notified of player
        // initialization along with the others.
        initializationListeners.add(controlbar);
        uiGroupViews.put(UiGroup.CONTROLBAR, controlbar);

        // The control bar, player controls and next-up presenter, handed to the playlist view
        // model.
        List playlistSubmenu = new ArrayList<>();
        playlistSubmenu.add(controlbar);
        playlistSubmenu.add(playerControls);
        playlistSubmenu.add(nextUpPresenter);

        PlaylistViewModelImpl playlist = new PlaylistViewModelImpl(
            uiApiConfig,
            adState,
            viewModelHolder.playerStateEvents,
            viewModelHolder.playlistEvents,
            viewModelHolder.relatedEvents,
            viewModelHolder.setupEvents,
            viewModelHolder.fullscreenEvents,
            playerModel,
            playerEventBus,
            playerModel.playerModel,
            playlistSubmenu,
            playerModel.relatedController
        );

        uiGroupViews.put(UiGroup.PLAYLIST, playlist);


        // The control bar and player controls, handed to the casting menu together with the player
        // controls as its own argument.
        List<MenuLayer> castController = new ArrayList<>();
        castController.add(controlbar);
        castController.add(playerControls);

        CastingMenu castingMenu = new CastingMenu(
            viewModelHolder.playerStateEvents,
            playerModel,
            playerModel.playerModel,
            castController,
            uiLayerController,
            mediaRouter,
            castSessionManager,
            viewModelHolder.setupEvents,
            playerControls);
        // Registered last. The casting callbacks only work once this line has run.
        uiGroupViews.put(UiGroup.CASTING_MENU, castingMenu);
    }

    /**
     * Returns the new visibility. With the playlist hidden (false), it becomes visible, shows its
     * overlay with "interaction" as both arguments, and returns true. With it visible, it is
     * hidden, the feed reports it as not visible, and false is returned. A missing view model, or
     * a visibility value never set, returns false and changes nothing.
     */
    private boolean togglePlaylist() {
        PlaylistViewModelImpl playlistViewModel = ((PlaylistViewModelImpl)uiGroupViews.get(UiGroup.PLAYLIST));

        if (playlistViewModel == null) {
            return false;
        }
        Boolean uiLayerVisible = playlistViewModel.uiLayerVisible.getValue();
        if (uiLayerVisible == null) {
            return false;
        }
        uiLayerVisible = !uiLayerVisible;
        playlistViewModel.setUiLayerVisibility(uiLayerVisible);

        if (uiLayerVisible) {
            playlistViewModel.showOverlay("interaction", "interaction");
        } else {
            playlistViewModel.feed.reportVisibility(false, "interaction");
        }
        return uiLayerVisible;
    }

    /**
     * Does nothing while the state model is suppressed. Otherwise it makes every
     * ToggleableMenuViewModel visible, but skips the control bar unless the state is PLAYING,
     * PAUSED or LOADING; a null state counts as not playing. The hide timer is restarted only for
     * PLAYING, so in PAUSED the controls shown here are not timed out by this call.
     */
    public final void updateUiLayers() {
        if (playerStateModel.suppressed) {
            return;
        }
        UiState currentState = playerStateModel.uiState.getValue();
        boolean isPlaying = currentState == UiState.PLAYING || currentState == UiState.PAUSED ||
            currentState == UiState.LOADING;

        for (UiGroup group : uiGroupViews.keySet()) {
            BaseMenuViewModel menuModel = uiGroupViews.get(group);

            // For example, in any state other than those three, the control bar keeps its current
            // visibility while the other toggleable groups are shown.
            if (menuModel instanceof ControlBarViewModelImpl && !isPlaying) {
                continue;
            }

            if (menuModel instanceof ToggleableMenuViewModel) {
                ((ToggleableMenuViewModel)menuModel).setUiLayerVisibility(true);
            }
        }

        if (currentState == UiState.PLAYING) {
            uiLayerController.resetHideTimer();
        }
    }

    /**
     * The autohider's playing flag is cleared at once on the caller's thread. The config itself is
     * applied later, on the main handler, after any earlier posted task such as initUiGroups.
     */
    public final void configure(PlayerConfig playerConfig) {
        uiLayerController.playing = false;

        mainHandler.post(() -> applyUiConfig(playerConfig));
    }

    /**
     * Walks every UiGroup value except the excluded ones. A group in the configured display set
     * gets applyConfig, and any other group is disabled. Each group walked must have an entry in
     * uiGroupViews, or the call on the missing view model fails.
     */
    private void applyUiConfig(PlayerConfig playerConfig) {
        Set<UiGroup> displayedUiGroups = playerConfig.getUiConfig().getDisplayedUiGroups();

        for (UiGroup uiGroup : UiGroup.values()) {
            if (!HiddenUiGroups.EXCLUDED_GROUPS.contains(uiGroup)) {
                BaseMenuViewModel menuViewModel = uiGroupViews.get(uiGroup);
                if (displayedUiGroups.contains(uiGroup)) {
                    menuViewModel.applyConfig(playerConfig);
                } else {
                    menuViewModel.disable();
                }
            }
        }
    }
}
