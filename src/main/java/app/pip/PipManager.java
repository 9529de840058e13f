package app.pip;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.BaseBundle;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.controls.PlayerControlsViewModel;
import com.jwplayer.ui.controls.ControlsContainerPresenter;
import com.jwplayer.ui.PlayerUiManager;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PlayerController;
import app.bridge.PlayerStateTracker;

import events.AdEventBus;
import events.ErrorEvents;

import eventtypes.AdEventType;
import eventtypes.PlaybackEventType;

import logging.ErrorLogger;

import web.WebPlayerBridge;

import resources.PipAuxIconResources;
import resources.PipIconResources;

/**
 * Class containing features related to handling the PiP state
 */
public final class PipManager implements
  AdvertisingEvents.OnAdBreakEndListener,
  AdvertisingEvents.OnAdBreakStartListener,
  VideoPlayerEvents.OnPauseListener,
  VideoPlayerEvents.OnPlayListener,
  PipController {

  //broadcast action names
  private static String mediaControlAction = "media_control";
  //broadcast extra
  private final int pauseState = 1;
  /**
   * These codes travel as the "player_state" extra and as PendingIntent request codes. 0 to 2 also
   * index the icon array in updatePipActions, so 3 and 4 must stay outside that range.
   */
  private final int playState = 0;
  private final int pausedState = 1;
  private final int adBreakEndState = 0;
  private final int adBreakStartState = 2;
  private final int seekBackAction = 3;
  private final int seekForwardAction = 4;
  private final WebPlayerBridge jsBridge;
  //Activity lifecycle listener
  private final PipLifecycleObserver lifecycleObserver;
  public Activity activity;
  //Logs
  private final ErrorLogger errorReporter;
  private final PlayerUiManager uiComponents;
  private final PlayerStateTracker layoutController;
  private final JWPlayerView playerView;
  private final PlayerController playerController;
  //Listeners
  private final ErrorEvents playerEventRegistry;
  private final AdEventBus adEventRegistry;
  private final Rational minAspectRatio;
  private final Rational maxAspectRatio;
  private PipEnterCallback pipEnterCallback;
  private PipReceiver pipReceiver;
  /**
   * Starts at 1, the paused code, so the first entry shows the paused icon unless a play or ad
   * event arrived first.
   */
  private int playerState = pausedState;
  private boolean pipEnabled = true;
  /**
   * Package-private so PipLifecycleObserver can write it directly.
   */
  boolean activityPaused = false;
  private PictureInPictureParams.Builder pipParamsBuilder;
  private Rational aspectRatio = null;
  private Rect sourceRect = null;
  private PlayerControlsViewModel centerControls;
  private ControlsContainerPresenter playerControls;
  private ActionBar appCompatActivity;

  public PipManager(
    PlayerController playerController,
    PlayerUiManager uiManager,
    PlayerStateTracker layoutController,
    ErrorLogger errorLogger,
    ErrorEvents playerEventRegistry,
    AdEventBus adEventRegistry,
    WebPlayerBridge jsBridge,
    JWPlayerView playerView,
    Rational minAspectRatio,
    Rational maxAspectRatio,
    Lifecycle lifecycle
  ) {
    this.jsBridge = jsBridge;
    this.lifecycleObserver = new PipLifecycleObserver(lifecycle, this);
    this.activity = null;
    this.errorReporter = errorLogger;
    this.uiComponents = uiManager;
    this.layoutController = layoutController;
    this.playerView = playerView;
    this.playerController = playerController;
    this.playerEventRegistry = playerEventRegistry;
    this.adEventRegistry = adEventRegistry;

    // The builder only exists from API 26; every method that touches it returns or skips earlier
    // on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      pipParamsBuilder = new PictureInPictureParams.Builder();
    }

    this.minAspectRatio = minAspectRatio;
    this.maxAspectRatio = maxAspectRatio;
  }

  /**
   * Used to communicate this instance to listeners with a reference to the activity initiating it.
   * Passing a null activity unregisters the previous one.
   * @param activity  the prospective activity that will be started in pip mode
   * @param appCompatActivity the AppCompat component used together with the activity
   */
  @Override
  public void register(Activity activity, ActionBar appCompatActivity) {
    // Looked up on every call, unregistering included; a group missing from the map yields null.
    centerControls = (PlayerControlsViewModel) (uiComponents.uiGroupViews.containsKey(UiGroup.CENTER_CONTROLS)
      ? uiComponents.uiGroupViews.get(UiGroup.CENTER_CONTROLS) : null);
    playerControls = (ControlsContainerPresenter) (uiComponents.uiGroupViews.containsKey(UiGroup.PLAYER_CONTROLS_CONTAINER)
      ? uiComponents.uiGroupViews.get(UiGroup.PLAYER_CONTROLS_CONTAINER) : null);

    if (activity != null) {
      this.activity = activity;
      // The action name is static and becomes the package name, so it must be set before the
      // filter below and before any PendingIntent is built in updatePipActions.
      mediaControlAction = this.activity.getPackageName();
      playerEventRegistry.addListener(PlaybackEventType.PLAY, this);
      playerEventRegistry.addListener(PlaybackEventType.PAUSE, this);
      pipReceiver = new PipReceiver();
      adEventRegistry.addListener(AdEventType.AD_BREAK_START, this);
      adEventRegistry.addListener(AdEventType.AD_BREAK_END, this);
      this.appCompatActivity = appCompatActivity;

      IntentFilter mediaIntentFilter = new IntentFilter();
      mediaIntentFilter.addAction(mediaControlAction);
      mediaIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.activity.registerReceiver(pipReceiver, mediaIntentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        this.activity.registerReceiver(pipReceiver, mediaIntentFilter);
      }
      pipEnterCallback = this::enterPip;
      if (centerControls != null) {
        centerControls.castEnabled = true;
        centerControls.uiState = pipEnterCallback;
      }
    } else {
      //unregister previous activity
      playerEventRegistry.removeListener(PlaybackEventType.PLAY, this);
      playerEventRegistry.removeListener(PlaybackEventType.PAUSE, this);
      adEventRegistry.removeListener(AdEventType.AD_BREAK_START, this);
      adEventRegistry.removeListener(AdEventType.AD_BREAK_END, this);
      // Unregistering a receiver that was never registered throws, so this only runs while an
      // activity is held. A second null call skips it.
      if (this.activity != null) {
        this.activity.unregisterReceiver(pipReceiver);
      }
      this.activity = activity;
      this.appCompatActivity = null;
      pipReceiver = null;
      if (centerControls != null) {
        centerControls.castEnabled = false;
        centerControls.uiState = null;
      }
      pipEnterCallback = null;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Only reports; registration above has already happened on older versions.
      errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
    }
  }

  /**
   * Whether this Build Version has support for PiP
   * @return indicated if PiP is supported.
   */
  @Override
  public boolean isPipSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  @Override
  public void setSourceRectHint(Rect rect) {
    sourceRect = rect;
  }

  /**
   * Brings the activity used for making the player active back to front.
   *
   * @return boolean indicating if the activity restoration was successful.
   */
  @Override
  public boolean restoreActivity() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);

      return false;
    }

    // A registered activity that is not in PiP returns false without reporting.
    if (activity != null && isPipActive()) {
      if (appCompatActivity != null) {
        appCompatActivity.show();
      }
      //return to the activity dynamically
      Intent newIntent = new Intent();
      newIntent.setClass(activity, activity.getClass());
      // Brings a running instance of the same activity class to the front instead of stacking a
      // new one.
      newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      activity.startActivity(newIntent);

      jsBridge.notifyPipClosed();

      return true;
    } else if (activity == null) {
      errorReporter.reportError(
        "Error Code: 272102 Activity was not registered for picture in picture",
        272102
      );
    }

    return false;
  }

  /**
   * Mutates the player state so relevant actions can be mutated.
   * @param adBreakEnd contains the payload from the event.
   */
  @Override
  public void onAdBreakEnd(AdBreakEndEvent adBreakEnd) {
    playerState = adBreakEndState;

    // Unlike play and pause, ad breaks push actions even outside PiP. The listeners are added only
    // once an activity is set, which updatePipActions dereferences.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      updatePipActions(adBreakEndState);
    }
  }

  /**
   * Mutates the player state so relevant actions can be mutated.
   * @param adBreakStart contains the payload from the event.
   */
  @Override
  public void onAdBreakStart(AdBreakStartEvent adBreakStart) {
    playerState = adBreakStartState;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      updatePipActions(adBreakStartState);
    }
  }

  /**
   * Mutates the player state so relevant actions can be mutated.
   * @param pause contains the payload from the event.
   */
  @Override
  public void onPause(PauseEvent pause) {
    playerState = pauseState;

    // Outside PiP only the state is stored; enterPip applies it through
    // updatePipActions(playerState).
    if (isPipActive()) {
      updatePipActions(pausedState);
    }
  }

  /**
   * Mutates the player state so relevant actions can be mutated.
   * @param play contains the payload from the event.
   */
  @Override
  public void onPlay(PlayEvent play) {
    playerState = playState;

    if (isPipActive()) {
      updatePipActions(playState);
    }
  }

  /**
   * Sets if PiP is enabled for this player.
   * @param enabled boolean indicating if PiP is enabled.
   */
  @Override
  public void setPipEnabled(boolean enabled) {
    pipEnabled = enabled;
  }

  /**
   * Forces the activity into PiP.
   * @return boolean indicating if PiP was successful.
   */
  @Override
  public boolean enterPip() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
      return false;
    }

    // Entering again while already in PiP is refused and reported as 272103.
    if (
      activity == null
        || pipParamsBuilder == null
        || isPipActive()
    ) {
      if (activity == null) {
        errorReporter.reportError(
          "Error Code: 272102 Activity was not registered for picture in picture",
            272102
        );
      } else {
        errorReporter.reportError(
          "Error Code: 272103 There was an error entering picture in picture",
          272103
        );
      }

      return false;
    }

    // Set aspect ratio
    if (aspectRatio == null) {
      // Derived once from the view and cached, e.g. 1080x608 gives 135/76, about 1.78. This
      // default bypasses the clamp in setAspectRatio.
      aspectRatio = new Rational(playerView.getWidth(), playerView.getHeight());
    }

    // Apply aspect ratio to params
    pipParamsBuilder.setAspectRatio(aspectRatio);

    // Set source rect for animation effects
    if (sourceRect == null) {
      // Cached like the aspect ratio; setSourceRectHint replaces it before the next entry.
      int[] locationOfViewInWindow = new int[2];
      playerView.getLocationOnScreen(locationOfViewInWindow);
      sourceRect = new Rect(
        locationOfViewInWindow[0],
        locationOfViewInWindow[1],
        playerView.getWidth(),
        playerView.getHeight()
      );
    }

    pipParamsBuilder.setSourceRectHint(sourceRect);
    // Actions must be set on the builder before build() below, or the PiP window opens without
    // them.
    updatePipActions(playerState);

    uiComponents.visibilityState.setVisible(false);

    //hide the ui
    layoutController.setControlsVisible(false);

    if (playerControls != null) {
      // subtitles stay visible only on screens with a diagonal of at least 7 inches
      boolean isLargeScreen = false;
      if (activity instanceof Activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 1080x2340 px at 420 dpi is 2.57 by 5.57 inches, a 6.14 inch diagonal, so
        // subtitles are hidden.
        float heightInches = metrics.heightPixels / metrics.ydpi;
        float widthInches = metrics.widthPixels / metrics.xdpi;
        isLargeScreen = Math.sqrt(widthInches * widthInches + heightInches * heightInches) >= 7.0;
      }
      if (isLargeScreen) {
        playerControls.setSubtitleViewVisibility(true);
      } else {
        playerControls.setSubtitleViewVisibility(false);
      }
    }

    if (appCompatActivity != null) {
      appCompatActivity.hide();
    }

    boolean result = activity.enterPictureInPictureMode(pipParamsBuilder.build());

    // The JavaScript side is told only when the system accepted the request. The executed script
    // is "playerInstance.trigger('open', {});".
    if (result) {
      //trigger the open function for javascript
      String trigger = String.format("trigger('%s', %s);", "open", "{}");
      jsBridge.scriptExecutor.execute(
              String.format("playerInstance.%s", trigger),
              true,
              true
      );
    }

    return result;
  }

  /**
   * Sets the desired aspect ratio for PiP. Default is the ratio of the player view.
   * <p>
   * Known Exception: The provided aspect ratio is too extreme (too tall
   * or too wide) and/or is not viable. It will be replaced with the
   * closest viable ratio.
   *
   * @param newAspectRatio a Rational that is the desired aspect ratio for PiP.
   */
  @Override
  public void setAspectRatio(Rational newAspectRatio) {
    // A Maximum and Minimum aspect ratio applied, and if the provided
    // aspect ratio is too tall or too wide, it will be replaced with
    // the closest viable ratio.
    float maxRatio = maxAspectRatio.floatValue();
    float minRatio = minAspectRatio.floatValue();
    float currentRatio = newAspectRatio.floatValue();

    if (currentRatio < minRatio) {
      errorReporter.reportError("Error Code: 272104 The provided aspect ratio is too extreme  and must be greater then 0.41. and less than 2.39. It will be replaced with the closest viable ratio",
              272104);

      aspectRatio = minAspectRatio;
    } else if (currentRatio > maxRatio) {
      errorReporter.reportError("Error Code: 272104 The provided aspect ratio is too extreme  and must be greater then 0.41. and less than 2.39. It will be replaced with the closest viable ratio",
              272104);

      aspectRatio= maxAspectRatio;
    } else {
      aspectRatio = newAspectRatio;
    }
  }

  /**
   * Applies the extra Picture in Picture actions to be used by a user.
   * @param state indicating what state the action buttons should be set for.
   */
  private void updatePipActions(int state) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      List<RemoteAction> pipActions = new ArrayList<>();
      int actionDrawable;

      //update the drawable
      int[] drawableArray = new int[] {
        PipIconResources.playingStateIcon,
        PipIconResources.pausedStateIcon,
        PipAuxIconResources.adBreakStateIcon,
      };
      // Only 0 to 2 are valid here; any other state throws ArrayIndexOutOfBoundsException.
      actionDrawable = drawableArray[state];

      final Icon icon = Icon.createWithResource(
              activity.getApplicationContext(),
              actionDrawable
      );

      final Icon prevIcon = Icon.createWithResource(
              activity.getApplicationContext(),
              PipIconResources.seekBackIcon
      );

      final Icon nextIcon = Icon.createWithResource(
              activity.getApplicationContext(),
              PipIconResources.seekForwardIcon
      );

      final Intent intent =
              new Intent(mediaControlAction).putExtra("player_state", state);
      // PendingIntent matching ignores extras, so the request code is what keeps the state,
      // seek-back and seek-forward intents apart. Without it all three would share the first one's extra.
      final PendingIntent pendingIntent =
              PendingIntent.getBroadcast(
                      activity.getApplicationContext(),
                      state,
                      intent,
                      PendingIntent.FLAG_IMMUTABLE
              );

      final Intent seekBackIntent =
              new Intent(mediaControlAction).putExtra("player_state", seekBackAction);
      final PendingIntent pendingSeekBackIntent =
              PendingIntent.getBroadcast(
                      activity.getApplicationContext(),
                      seekBackAction,
                      seekBackIntent,
                      PendingIntent.FLAG_IMMUTABLE
              );

      final Intent seekForwardIntent =
              new Intent(mediaControlAction).putExtra("player_state", seekForwardAction);
      final PendingIntent pendingSeekForwardIntent =
              PendingIntent.getBroadcast(
                      activity.getApplicationContext(),
                      seekForwardAction,
                      seekForwardIntent,
                      PendingIntent.FLAG_IMMUTABLE
              );

      final RemoteAction seekBackRemoteAction =
              new RemoteAction(prevIcon, "", "", pendingSeekBackIntent);

      final RemoteAction playPauseRemoteAction =
              new RemoteAction(icon, "", "", pendingIntent);

      final RemoteAction seekForwardRemoteAction =
              new RemoteAction(nextIcon, "", "", pendingSeekForwardIntent);

      pipActions.add(seekBackRemoteAction);
      pipActions.add(playPauseRemoteAction);
      pipActions.add(seekForwardRemoteAction);

      // List order is the order of the buttons in the PiP window.
      pipParamsBuilder.setActions(pipActions);

      //update the option list with the new variant
      activity.setPictureInPictureParams(pipParamsBuilder.build());
    }
  }

  /**
   * Checks whether PiP mode is enabled
   * @return boolean indicating if PiP mode is active.
   */
  @Override
  public boolean isPipActive() {
    if (activity == null) {
      return false;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return activity.isInPictureInPictureMode();
    }

    // PiP never reports as active below API 26.
    return false;
  }

  /**
   * Called when the PiP mode changes; restores the player UI when PiP is closed.
   * @param mode whether PiP is active.
   */
  @Override
  public void onPipModeChanged(boolean mode) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);

      return;
    }

    // Only the closing transition restores the UI; entering is prepared by enterPip.
    if (!mode) {
      if (appCompatActivity != null) {
        appCompatActivity.show();
      }

      uiComponents.visibilityState.setVisible(true);
      uiComponents.updateUiLayers();

      // Show the PlayerControls if it's not visible
      layoutController.setControlsVisible(true);

      if (playerControls != null) {
        playerControls.setSubtitleViewVisibility(true);
      }

      jsBridge.notifyPipClosed();
    }
  }

  /**
   * Given to the center controls during register and cleared on unregister.
   */
  public interface PipEnterCallback {
    boolean enterPip();
  }

  /**
   * Class that reads the intent that was received internally
   */
  public final class PipReceiver extends BroadcastReceiver {

    /**
     * Used to interpret the intent that was fired up
     * @param context the context that produced this intent
     * @param intent the reference to the instance
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }

      final String action = intent.getAction();

      //switch between actions
      if (mediaControlAction.equals(action)) {
        final String extra = "player_state";
        final boolean isExtra = intent.hasExtra(extra);

        if (isExtra) {
          final BaseBundle extras = intent.getExtras();
          // A missing bundle falls back to the play code, which pauses.
          final int playerState =
            (extras != null ? extras.getInt(extra, playState) : playState);

          // The extra holds the state when the button was built, so the receiver does the
          // opposite: paused (1) plays, playing (0) pauses. The ad break code (2) matches no case
          // and does nothing.
          switch (playerState) {
            case seekForwardAction:
            {
              playerController.seekForward();
              break;
            }
            case seekBackAction:
            {
              playerController.seekBack();
              break;
            }
            case pauseState:
            {
              playerController.player.getPlayerControls().play();
              break;
            }
            case playState:
            {
              playerController.player.getPlayerControls().pause();
              break;
            }
          }
        }
      } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        // This system broadcast is what triggers automatic PiP. It enters only when PiP is
        // enabled, the activity is not paused and PiP is not already active.
        if (pipEnabled && !activityPaused && !isPipActive()) {
          enterPip();
        }
      }
    }
  }
}
