/*
 * Draws the navigation host and hands back the MainViewModel taken from the activity's
 * ViewModelStore, so MainActivity and every call of this function share one instance.
 */
package nz.co.valralor.vod.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.observeLifecycle
import navigation.MainNavHost

@Composable
fun MainContent(
        model: MainViewModel = hiltViewModel(viewModelStoreOwner = mainActivity()),
        onInitialized: (MainViewModel) -> Unit,
) {
    MainNavHost()
    model.observeLifecycle(LocalLifecycleOwner.current)
    onInitialized(model)
}
