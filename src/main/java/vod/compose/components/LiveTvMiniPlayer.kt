/*
 * Shows a live TV item in a JWPlayerView embedded through AndroidView, wrapped in a LiveTvPlayer,
 * with an overlaid controls bar holding a live label, a cast button, a mute toggle and a
 * fullscreen toggle. Three sources set the playback command: the optional playbackState flow,
 * lifecycle events, and a change of media item. Each AndroidView update then pushes that command,
 * together with the mute flag and the item, into applyState. MediaState drives casting: while
 * casting, the player is released and a black cover with the device name is shown, and after
 * casting ends playback can start again. The top-level vars below are shared by every instance and
 * outlive recompositions, and disposal destroys the player and restores the system bars.
 */
package vod.compose.components

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import nz.co.valralor.vod.ui.MainActivity
import nz.co.minonia.common.model.state.MediaState
import java.util.Date
import app.livetv.LiveTvChromecast
import app.theme.AppColors
import app.theme.AppTypography
import app.theme.SizeScale
import app.livetv2.LiveTvItem
import app.livetv2.LiveTvPlayer
import app.ui.KeyboardUtils

/**
 * Epoch milliseconds of the latest tap that made the controls visible; the hide job compares
 * against it to tell whether three seconds have passed since that tap.
 */
private var lastTapTime: Long? = null

/**
 * Filled only while it is null, and never cleared in this file, so the casting text keeps showing
 * the first name read from MediaState.
 */
private var castingDeviceName: String? = null
/**
 * Set to true on every composition that sees casting, and consumed once when casting ends so
 * playback restarts a single time.
 */
private var resumeAfterCast = false

/**
 * A false value from playbackState pauses playback, while playWhenReady is passed straight to
 * applyState. onFullScreen reports each toggle, and onBackPressed is called only when back is
 * pressed outside fullscreen.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun LiveTvMiniPlayer(
        modifier: Modifier,
        liveTvMediaModel: LiveTvItem,
        playbackState: Flow<Boolean>? = null,
        onFullScreen: (Boolean) -> Unit,
        onBackPressed: () -> Unit,
        playWhenReady: Boolean,
        state: MediaState?
) {
    var jwPlayerView by remember { mutableStateOf<JWPlayerView?>(null) }
    // Saveable, so the command survives the configuration change caused by rotating to landscape
    // for fullscreen; fullScreen, mute, isCasting and controlsVisible are kept the same way.
    var playbackCommand by rememberSaveable { mutableStateOf(PlaybackCommand.PLAY) }
    val coroutineScope = rememberCoroutineScope()
    var fullScreen by rememberSaveable { mutableStateOf(false) }
    var mute by rememberSaveable { mutableStateOf(false) }
    var isCasting by rememberSaveable { mutableStateOf(false) }
    // A plain local that is not remembered, so its value does not carry from one recomposition to
    // the next; the click listener and lifecycle handler set up in the same pass share it.
    var hideControlsJob: Job? = null
    var player by remember { mutableStateOf<LiveTvPlayer?>(null) }
    val systemUiController = rememberSystemUiController()

    // Keyed on Unit, so the dispose block runs only when the player leaves composition. It cancels
    // the hide timer, destroys the player, drops both view references and brings back the bars
    // that immersive mode hid.
    DisposableEffect(Unit) {
      onDispose {
        hideControlsJob?.cancel()
        player?.destroy()
        player = null
        jwPlayerView = null

        systemUiController.isStatusBarVisible = true
        systemUiController.isNavigationBarVisible = true
        systemUiController.isSystemBarsVisible = true
      }
    }

    // The item actually applied to the player; after seeding it changes only in the AndroidView
    // update, and only while not fullscreen.
    var currentMediaModel by remember { mutableStateOf<LiveTvItem?>(null) }
    var controlsVisible by rememberSaveable { mutableStateOf(false) }

    // Seeded on the first composition so the factory's first applyState has an item.
    if (currentMediaModel == null) currentMediaModel = liveTvMediaModel

    val contextMain = LocalContext.current
    // The cast throws ClassCastException unless the composable is hosted in MainActivity.
    val mainActivity = contextMain as MainActivity
    // The activity's cast notifier view may be absent, so it is only used through safe calls.
    val castNotifyer = mainActivity.findViewById<View>(R.id.castMiniPlayer)

    state?.let {
      isCasting = it.isCasting()

      if (castingDeviceName == null)
              castingDeviceName = it.castingDeviceName()

      // The notifier is visible only while casting and not fullscreen; otherwise it is made fully
      // transparent.
      if (it.isCasting() && !fullScreen) {
        castNotifyer?.setAlpha(1.0f)
      } else {
        castNotifyer?.setAlpha(0.0f)
      }

      // Casting has ended, and the controls were forced visible while casting. Hide them, restart
      // playback with the current mute, and clear the flag so this runs once. This check sits
      // before the flag is set below, so it cannot fire in the same pass that sees casting.
      if (it.isCasting() == false && controlsVisible && resumeAfterCast && player != null) {
        controlsVisible = false
        player?.startPlayback(mute)
        resumeAfterCast = false
      }

      // Playback resumes once casting has ended
      if (isCasting) resumeAfterCast = true
    }

    println("recomposition liveTv")

    // Always enabled. In fullscreen, back only leaves fullscreen (portrait, callback, immersive
    // off); otherwise it leaves immersive mode and delegates to onBackPressed.
    BackHandler(true) {
      if (fullScreen) {
        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        fullScreen = false
        onFullScreen(false)
        KeyboardUtils.exitImmersiveMode(mainActivity)
      } else {
        KeyboardUtils.exitImmersiveMode(mainActivity)
        onBackPressed()
      }
    }

    // Collects for the composable's whole lifetime. A pause stops the player at once, while PLAY
    // only reaches the player through the next applyState in the AndroidView update.
    LaunchedEffect(Unit) {
      playbackState?.collect { play ->
        if (!play) {
          playbackCommand = PlaybackCommand.PAUSE
          player?.stopPlayer()
        } else playbackCommand = PlaybackCommand.PLAY
      }
    }

    ConstraintLayout {
      val (playerRef, controlsRef, castingTextRef, castingBackgroundRef) = createRefs()

      if (!liveTvMediaModel.isAvailable()) {
        AndroidView(
                factory = { context ->
                  val jwPlayerViewCtr = JWPlayerView(context)
                  liveTvMediaModel.url()?.let {
                    // A LiveTvPlayer is built only when the item has a url and no player exists
                    // yet; with a null url the view is still created but gets no player.
                    if (null == player) {
                      jwPlayerView?.player?.setFullscreen(false, false)
                      player = LiveTvPlayer(jwPlayerViewCtr)
                    }

                    player?.applyState(
                            currentMediaModel,
                            false,
                            playbackCommand,
                            mute,
                            playWhenReady,
                    )
                  }

                  jwPlayerView = jwPlayerViewCtr

                  jwPlayerViewCtr
                },
                modifier = modifier.constrainAs(playerRef) {},
                update = {
                  jwPlayerView?.player?.let {
                    // A new item is accepted only while the JW player is not fullscreen. For
                    // example, switching channels in the embedded view sets PLAY and swaps
                    // currentMediaModel, while in fullscreen the old item keeps playing.
                    if (!it.getFullscreen()) {
                      jwPlayerView?.player?.setFullscreen(false, false)
                      if (currentMediaModel != liveTvMediaModel) {
                        playbackCommand = PlaybackCommand.PLAY
                      }
                      currentMediaModel = liveTvMediaModel
                    }
                  }

                  player?.applyState(
                          currentMediaModel,
                          false,
                          playbackCommand,
                          mute,
                          playWhenReady,
                  )
                },
        )
      }

      // A black cover sized to the player hides the video while casting.
      if (isCasting) {
        Box(
                modifier =
                        modifier
                                .background(Color.Black)
                                .constrainAs(castingBackgroundRef) {
                                  top.linkTo(playerRef.top)
                                  bottom.linkTo(playerRef.bottom)
                                  start.linkTo(playerRef.start)
                                  end.linkTo(playerRef.end)
                                },
        )
        // Setting state during composition keeps the controls shown while casting; release is
        // called on every composition in which casting holds.
        controlsVisible = true
        player?.release()

        castingDeviceName?.let { deviceName ->
          Text(
                  text = stringResource(R.string.text_casting_to, deviceName),
                  modifier =
                          Modifier
                                  .constrainAs(castingTextRef) {
                                    top.linkTo(playerRef.top)
                                    bottom.linkTo(playerRef.bottom)
                                    start.linkTo(playerRef.start)
                                    end.linkTo(playerRef.end)
                                  }
                                  .fillMaxWidth()
                                  .padding(SizeScale.spaceXXLarge),
                  color = AppColors.snow,
                  style = AppTypography.bodyMediumStyle,
          )
        }
      }

      // A 50dp bar whose tint and children fade with controlsVisible; hiding only changes alpha,
      // so the buttons stay in layout and still receive clicks.
      Box(
              modifier =
                      Modifier
                              .fillMaxWidth()
                              .height(50.dp)
                              .background(Color(0.31f, 0.25f, 0.25f, if (controlsVisible) 0.7f else 0.0f))
                              .constrainAs(controlsRef) {
                                bottom.linkTo(playerRef.bottom)
                                start.linkTo(playerRef.start)
                              }
      ) {
        Text(
                text = stringResource(R.string.live_tv_player_live),
                modifier =
                        Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = SizeScale.spaceXXLarge)
                                .alpha(if (controlsVisible) 1.0f else 0.0f),
                color = AppColors.snow,
                style = AppTypography.labelLargeStyle,
        )
        Box(modifier = Modifier.fillMaxWidth().align(Alignment.CenterEnd)) {
          Row(modifier = Modifier.wrapContentSize().align(Alignment.CenterEnd)) {
            LiveTvChromecast(
                    modifier = Modifier.size(24.dp).alpha(if (controlsVisible) 1.0f else 0.0f)
            )
            // The mute toggle is left out while casting.
            if (!isCasting) {
              Image(
                      painter =
                              painterResource(
                                      if (mute) R.drawable.ic_live_tv_player_muted
                                      else R.drawable.ic_live_tv_player_not_muted
                              ),
                      contentDescription = null,
                      modifier =
                              Modifier
                                      .padding(start = SizeScale.spaceMedium)
                                      .clickable {
                                        // Mutes the JW player directly, then flips the state so
                                        // later applyState calls carry the same value.
                                        jwPlayerView?.player?.setMute(!mute)
                                        mute = !mute
                                      }
                                      .alpha(if (controlsVisible) 1.0f else 0.0f),
              )
            }
            Image(
                    painter =
                            painterResource(
                                    if (fullScreen) R.drawable.ic_live_tv_player_collapse
                                    else R.drawable.ic_live_tv_player_expand
                            ),
                    contentDescription = null,
                    modifier =
                            Modifier
                                    .padding(start = SizeScale.spaceMedium, end = SizeScale.spaceXXLarge)
                                    .alpha(if (controlsVisible) 1.0f else 0.0f)
                                    .clickable {
                                      // Leaving fullscreen mirrors the back handler; entering it
                                      // forces landscape, notifies the caller and enables
                                      // immersive mode.
                                      if (fullScreen) {
                                        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                        fullScreen = false
                                        onFullScreen(false)
                                        KeyboardUtils.exitImmersiveMode(mainActivity)
                                      } else {
                                        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                        fullScreen = true
                                        onFullScreen(true)
                                        KeyboardUtils.enterImmersiveMode(mainActivity)
                                      }
                                    },
            )
          }
        }
      }

      // The listener is set again on every composition so it sees current state. While casting, a
      // tap only keeps the controls visible.
      jwPlayerView?.setOnClickListener {
        if (!isCasting) {
          controlsVisible = !controlsVisible
          hideControlsJob?.cancel()
          if (controlsVisible) {
            lastTapTime = Date().time
            // Hide the controls three seconds after the last tap
            hideControlsJob = coroutineScope.launch {
              delay(3000)
              val currentTime = Date().time
              // The remaining wait since the latest tap. For a tap at 0 ms checked at 3000 ms,
              // 3000 - (3000 - 0) = 0, so the controls hide; had a newer tap been at 1000 ms, 3000
              // - 2000 = 1000 > 0, so they stay.
              val delayTime = 3000L - (currentTime - (lastTapTime ?: 0L))

              if (controlsVisible && hideControlsJob?.isActive == true && delayTime <= 0L) {
                controlsVisible = false
                return@launch
              }
              // On any path that does not hide the controls, the job cancels itself.
              hideControlsJob?.cancel()
            }
          }
        } else {
          controlsVisible = true
        }
      }

      // Lifecycle events map to playback commands. ON_START and any other unlisted event fall to
      // PLAY, and ON_DESTROY also stops the player immediately.
      LifecycleEffect { _, event ->
        when (event) {
          Lifecycle.Event.ON_CREATE -> playbackCommand = PlaybackCommand.PLAY
          Lifecycle.Event.ON_PAUSE -> playbackCommand = PlaybackCommand.PAUSE
          Lifecycle.Event.ON_STOP -> playbackCommand = PlaybackCommand.STOP
          Lifecycle.Event.ON_RESUME -> {
            // Half a second after resume, a simulated tap toggles the controls and, if they become
            // visible, starts the three-second hide timer; this replaces the reference to any
            // pending hide job.
            hideControlsJob = coroutineScope.launch {
              delay(500)
              jwPlayerView?.performClick()
            }
            playbackCommand = PlaybackCommand.RESUME
          }
          Lifecycle.Event.ON_DESTROY -> {
            playbackCommand = PlaybackCommand.STOP
            player?.stopPlayer()
          }
          else -> playbackCommand = PlaybackCommand.PLAY
        }
      }
    }
  }
