// Stand-in for Hilt's Android runtime (hilt-android): the application's lazily built component,
// the entry points of the activity-retained component and the saved-state holder it is built with.
package dagger.hilt.android.internal.managers

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.internal.GeneratedComponentManager

fun interface ComponentSupplier {
    fun get(): Any
}

/**
 * Builds the application component on first use and keeps it.
 */
class ApplicationComponentManager(private val componentCreator: ComponentSupplier) : GeneratedComponentManager<Any> {
    private val component by lazy { componentCreator.get() }

    override fun generatedComponent(): Any = component
}

/**
 * The saved state of an activity's retained component.
 */
class SavedStateHandleHolder(val savedStateHandle: SavedStateHandle)

object ActivityRetainedComponentManager {
    interface ActivityRetainedComponentBuilderEntryPoint {
        fun retainedComponentBuilder(): ActivityRetainedComponentBuilder
    }

    interface ActivityRetainedLifecycleEntryPoint {
        fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle
    }
}

object ActivityComponentManager {
    interface ActivityComponentBuilderEntryPoint {
        fun activityComponentBuilder(): ActivityComponentBuilder
    }
}

/**
 * This stub gives a new empty object each call, unlike Hilt, which gives a lifecycle that keeps
 * on-cleared listeners and runs them when the retained component is cleared.
 */
object ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory {
    @JvmStatic
    fun provideActivityRetainedLifecycle(): ActivityRetainedLifecycle = object : ActivityRetainedLifecycle {}
}
