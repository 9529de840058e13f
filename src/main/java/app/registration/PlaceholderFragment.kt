/*
 * Subclasses BaseScreen, handing its constructor an inline DispatcherProvider2 that supplies
 * defaultDispatcher and ioDispatcher as property getters.
 */
package app.registration

import kotlinx.coroutines.CoroutineDispatcher
import di.DispatcherProvider2
import nz.co.valralor.vod.ui.base.BaseScreen

open class PlaceholderFragment : BaseScreen(object : DispatcherProvider2{
    override val defaultDispatcher: CoroutineDispatcher
        get() = TODO("Not yet implemented")
    override val ioDispatcher: CoroutineDispatcher
        get() = TODO("Not yet implemented")
})
