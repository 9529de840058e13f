/*
 * Attaches the shared MainViewModel, and any parent screen, to a screen. When that screen reports
 * ready, the model's navigation events are collected through collectWithLifecycle, keyed on the
 * model. Each event is turned into a call on the given navigator, or into an app restart.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.collectWithLifecycle
import logging.Logger
import nz.co.valralor.vod.ui.MainViewModel
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.splash.SplashActivity
import android.content.Intent
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun bindViewModel(
    viewModel: BaseScreen,
    model: MainViewModel = hiltViewModel(mainActivity()),
    parentScreen: BaseScreen? = null,
    navigator: DestinationsNavigator? = null,
) {
    viewModel.setMainViewModel(model)

    if (parentScreen != null) {
        viewModel.setParentScreen(parentScreen)
    }

    val activity = mainActivity()

    if (viewModel.isReady()) {
        // A ready screen must be given a navigator, or this throws before any event is collected.
        requireNotNull(navigator) { "Navigator instance must be provided for the screen owning ${viewModel.javaClass.name}" }

        model.navigationEvents.collectWithLifecycle(key1 = model) { event ->
            Logger.debug("Navigation event: $event")
            when (event) {
                is NavigateTo -> {
                    // Popping first makes the new destination replace the current one instead of
                    // sitting above it.
                    if (event.popCurrent) {
                        navigator.popBackStack()
                    }
                    navigator.navigate(event.direction)
                }
                NavigateBack -> navigator.navigateUp()
                is PopToRoute -> navigator.popBackStack(event.route, event.inclusive, false)
                RestartApp -> {
                    val context = activity.applicationContext
                    val intent = Intent(context, SplashActivity::class.java)
                    // Together these flags clear the whole existing task, so the splash screen
                    // starts on an empty back stack.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.finish()
                }
                // A null event does nothing.
                null -> Unit
            }
        }
    }
}
