// Stand-in for Hilt's Android runtime (hilt-android): the builders of the activity-retained,
// activity and view-model components.
package dagger.hilt.android.internal.builders

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

interface ActivityRetainedComponentBuilder {
    fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder

    fun build(): ActivityRetainedComponent
}

interface ActivityComponentBuilder {
    fun activity(activity: Activity): ActivityComponentBuilder

    fun build(): ActivityComponent
}

interface ViewModelComponentBuilder {
    fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder

    fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder

    fun build(): ViewModelComponent
}
