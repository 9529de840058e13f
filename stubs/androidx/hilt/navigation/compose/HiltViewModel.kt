// Stands in for hilt-navigation-compose (not served here): hiltViewModel() takes the view model from
// the app's own view-model component (DaggerMobileAppComponent, reached through the application),
// by class name, with a SavedStateHandle holding the navigation entry's arguments.
package androidx.hilt.navigation.compose

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.findOrNull
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import nz.co.valralor.vod.MobileAppBase

@Composable
inline fun <reified VM : ViewModel> hiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
): VM = ViewModelProvider(viewModelStoreOwner, componentViewModelFactory(LocalContext.current, viewModelStoreOwner))
    .get(VM::class.java)

/**
 * Makes the view models the app's view-model component lists; others through their no-argument
 * constructor.
 */
fun componentViewModelFactory(context: Context, owner: ViewModelStoreOwner): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val activity = context.findOrNull<Activity>() ?: error("Sequence contains no element matching the predicate.")
            val arguments = (owner as? NavBackStackEntry)?.arguments
            val handle = SavedStateHandle(arguments?.keySet()?.associateWith { arguments.get(it) } ?: emptyMap())
            val appComponent = (activity.application as GeneratedComponentManagerHolder).generatedComponent()
                as ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint
            // Builds a new retained component and activity component on every create, while Hilt
            // reuses the activity's own components.
            val retained = appComponent.retainedComponentBuilder().savedStateHandleHolder(SavedStateHandleHolder(handle)).build()
            val builder: ActivityComponentBuilder =
                (retained as ActivityComponentManager.ActivityComponentBuilderEntryPoint).activityComponentBuilder()
            val activityComponent = builder.activity(activity).build() as HiltViewModelFactory.ActivityCreatorEntryPoint
            if (modelClass.name !in activityComponent.getViewModelKeys()) {
                // Other view models need a no-argument constructor here; Hilt falls back to the
                // owner's default factory, which also accepts Application and SavedStateHandle
                // constructors.
                return ViewModelProvider.NewInstanceFactory().create(modelClass)
            }
            val viewModelComponent = activityComponent.getViewModelComponentBuilder()
                .savedStateHandle(handle)
                .viewModelLifecycle(object : ViewModelLifecycle {})
                .build() as MobileAppBase
            @Suppress("UNCHECKED_CAST")
            return viewModelComponent.getViewModelMap().getValue(modelClass.name).get() as T
        }
    }
