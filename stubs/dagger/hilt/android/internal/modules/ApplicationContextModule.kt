// Stand-in for Hilt's Android runtime (hilt-android): the module that gives the application
// component its Context.
package dagger.hilt.android.internal.modules

import android.content.Context

class ApplicationContextModule(val applicationContext: Context)

object ApplicationContextModule_ProvideContextFactory {
    @JvmStatic
    fun provideContext(module: ApplicationContextModule): Context = module.applicationContext
}
