// Stands in for lifecycle-viewmodel-compose (not served here): the owner of the view models made in
// a composition (the navigation entry shown, else the activity), and viewModel(), which makes them
// through the app's view-model component as the activity's factory does (see hiltViewModel).
package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.findOrNull
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

object LocalViewModelStoreOwner {
    private val local = staticCompositionLocalOf<ViewModelStoreOwner?> { null }

    /**
     * Falls back to the context's owner, where lifecycle-viewmodel-compose uses the view tree's.
     */
    val current: ViewModelStoreOwner?
        @Composable get() = local.current ?: LocalContext.current.findOrNull<ViewModelStoreOwner>()

    infix fun provides(viewModelStoreOwner: ViewModelStoreOwner): ProvidedValue<ViewModelStoreOwner?> =
        local provides viewModelStoreOwner
}

/**
 * Always goes through hiltViewModel, not the owner's default factory.
 */
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
): VM = hiltViewModel(viewModelStoreOwner)
