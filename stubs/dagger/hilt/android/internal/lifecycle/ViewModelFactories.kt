// Stand-in for Hilt's Android runtime (hilt-android): what an activity component exposes for
// building view models (the view-model keys and the view-model component builder).
package dagger.hilt.android.internal.lifecycle

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

object DefaultViewModelFactories {
    interface ActivityEntryPoint {
        fun getHiltInternalFactoryFactory(): InternalFactoryFactory
    }

    /**
     * This stub only holds the keys and the builder, unlike Hilt, whose class also wraps an
     * activity's default view-model factory.
     */
    class InternalFactoryFactory(val keySet: Set<String>, val viewModelComponentBuilder: ViewModelComponentBuilder)
}

object DefaultViewModelFactories_InternalFactoryFactory_Factory {
    @JvmStatic
    fun newInstance(keySet: Set<String>, builder: ViewModelComponentBuilder) =
        DefaultViewModelFactories.InternalFactoryFactory(keySet, builder)
}

object HiltViewModelFactory {
    interface ActivityCreatorEntryPoint {
        fun getViewModelKeys(): Set<String>

        fun getViewModelComponentBuilder(): ViewModelComponentBuilder
    }
}
