package more.screen

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.modifier.screenPadding
import app.media.MediaHandler
import app.theme.SizeScale
import app.ui.observeLifecycle
import com.valralor.android.R
import kotlinx.coroutines.flow.distinctUntilChanged
import navigation.bindViewModel
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.more.MoreViewModel
import nz.co.valralor.vod.ui.settings.SecondLevelSettingsActivity
import theme.ThemeAccessor
import vod.compose.components.LoadingAnimation

@Composable
fun MoreScreen(
    onScroll: (Int) -> Unit,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    model: MoreViewModel = hiltViewModel(),
    dashboardViewModel: DashboardViewModel = hiltViewModel(mainActivity())
) {
    bindViewModel(
        model, parentScreen = dashboardViewModel)

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The State
    // holder itself, not a snapshot of its value, is passed to editProfile, so the loading check
    // reads the value current at tap time.
    val uiState = model.getState().collectAsStateWithLifecycle()
    // This cast throws if the composition is hosted by a context that is not an Activity.
    val activity = LocalContext.current as Activity

    // The callback ignores the ActivityResult, so the profile is refreshed whether the edit screen
    // returns OK or is cancelled.
    val editProfileResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        model.refreshProfile()
    }

    // The Unit key means this effect is set up only once per entry into composition. Clearing the
    // shared cache on dispose makes the next MoreScreenContent fetch the media handler from
    // MediaApp again.
    DisposableEffect(Unit) {
        onDispose {
            cachedMediaPlayer = null
        }
    }

    MoreScreenContent(
        onScroll = onScroll,
        state = uiState.value,
        onEditProfileClick = {
            editProfile(activity, editProfileResult, uiState)
        },
        onLogOutClick = {
            model.refreshDashboard()
        },
        onHelpClick = {
            openHelp(activity)
        },
        onPrivacyPolicyClick = {
            model.navigateToHelp()
        },
        onAcknowledgementsClick = {
            model.navigateToSettings()
        }
    )
    val loading = uiState.value
    // The loading animation is composed only while isLoading is true and disappears on the next
    // state without it.
    if (loading.isLoading) {
        LoadingAnimation()
    }
    model.observeLifecycle(owner)
}


@Composable
fun MoreScreenContent(
    onScroll: (Int) -> Unit,
    state: MoreUiState,
    onEditProfileClick: () -> Unit,
    onLogOutClick: () -> Unit,
    onHelpClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onAcknowledgementsClick: () -> Unit
) {
    val scrollState = rememberScrollState()
    // This cast throws ClassCastException unless the screen runs inside MainActivity. findViewById
    // returns null when no view has the castMiniPlayer id, which the safe calls below allow for.
    val context = LocalContext.current as MainActivity
    val castMiniPlayerLayout: View? = context.findViewById(R.id.castMiniPlayer)
    // This runs on every recomposition, so the mini player is hidden again each time this content
    // recomposes.
    castMiniPlayerLayout?.alpha = 0f

    //add subscriber
    if (cachedMediaPlayer == null) {
        // The handler is fetched only when the cache is empty, so it is reused across
        // recompositions until MoreScreen disposes and clears it.
        cachedMediaPlayer = MediaApp.requireApp().getMediaHandler()
    }
    // The effect is keyed on the view, so if a different mini player view is found, the old
    // subscription is disposed and a new one is made. Each stateStream emission sets alpha back to
    // 0, keeping the mini player hidden after media state changes.
    DisposableEffect(castMiniPlayerLayout) {
        val subscription = cachedMediaPlayer?.stateStream?.subscribe {
            castMiniPlayerLayout?.alpha = 0f
        }
        onDispose {
            subscription?.dispose()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .screenPadding(includeBottomBar = true, includeMiniPlayer = false)
        ) {
            ProfileHeader(
                modifier = Modifier.padding(top = SizeScale.spaceGigantic),
                title = state.profileName,
                profileImage = state.profileImage
            )
            MoreMenuItem(
                modifier = Modifier.padding(top = SizeScale.spaceGigantic),
                title = stringResource(id = R.string.settings_edit_profile),
                icon = R.drawable.ic_edit_profile,
                onClick = onEditProfileClick
            )
            MoreMenuItem(
                modifier = Modifier.padding(top = SizeScale.spaceMedium),
                title = stringResource(id = R.string.settings_log_out),
                icon = R.drawable.ic_logout,
                onClick = onLogOutClick
            )
            Text(
                text = stringResource(id = R.string.settings_support),
                modifier = Modifier.padding(top = 48.dp),
                color = ThemeAccessor.colors.textPrimary,
                textAlign = TextAlign.Start,
                style = ThemeAccessor.typography.h2
            )
            MoreMenuItem(
                modifier = Modifier.padding(top = SizeScale.spaceXXLarge),
                title = stringResource(id = R.string.settings_help),
                icon = R.drawable.ic_help,
                onClick = onHelpClick
            )
            MoreMenuItem(
                modifier = Modifier.padding(top = SizeScale.spaceMedium),
                title = stringResource(id = R.string.settings_privacy_policy),
                icon = R.drawable.ic_privacy_policy,
                onClick = onPrivacyPolicyClick
            )
            MoreMenuItem(
                modifier = Modifier.padding(top = SizeScale.spaceMedium),
                title = stringResource(id = R.string.settings_legalAcknowledgmen_policy),
                icon = R.drawable.ic_acknowledgements,
                onClick = onAcknowledgementsClick
            )

            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = SizeScale.spaceLarge)
            ) {
                // The year and appVersion from the state fill the more_copyright format arguments
                // in that order.
                Text(
                    text = stringResource(id = R.string.more_copyright, state.year, state.appVersion),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = SizeScale.spaceMedium,
                            vertical = SizeScale.spaceMedium
                        )
                        .align(Alignment.BottomCenter),
                    style = ThemeAccessor.typography.caption,
                    color = ThemeAccessor.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
    // The key true starts collection once per entry into composition, and it runs until the screen
    // leaves. snapshotFlow re-reads scrollState.value whenever it changes, and
    // distinctUntilChanged drops repeated offsets. For example, offsets 0, 40, 40, 90 reach
    // onScroll as 0, 40, 90.
    LaunchedEffect(true) {
        snapshotFlow { scrollState.value }.distinctUntilChanged().collect { scrollOffset ->
            onScroll(scrollOffset)
        }
    }

}

private fun editProfile(
    owner: Activity,
    editProfileResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    uiState: State<MoreUiState>
) {
    // Taps arriving while loading are dropped silently, so no second edit screen is launched until
    // loading ends.
    if (uiState.value.isLoading) return

    val intent = Intent(owner, SecondLevelSettingsActivity::class.java)
    // The EditProfile value is sent under the settingsType key, the same key openHelp uses with
    // Help.
    intent.putExtra("settingsType", SecondLevelSettingsActivity.SettingsType.EditProfile)
    // Launching through the registered launcher routes the return back to the refreshProfile
    // callback in MoreScreen.
    editProfileResult.launch(intent)
}

private fun openHelp(owner: Activity) {
    val intent = Intent(owner, SecondLevelSettingsActivity::class.java)
    intent.putExtra("settingsType", SecondLevelSettingsActivity.SettingsType.Help)
    // A plain startActivity is used here, so returning from Help triggers no refresh.
    owner.startActivity(intent)
}

/**
 * This is private to the file and outlives recompositions. It is null until MoreScreenContent
 * first composes and again after MoreScreen is disposed.
 */
private var cachedMediaPlayer: MediaHandler? = null
