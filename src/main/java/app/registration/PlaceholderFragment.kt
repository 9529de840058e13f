package app.registration

import async.Observable
import di.DispatcherProvider2
import nz.co.valralor.vod.ui.base.BaseScreen

open class PlaceholderFragment : BaseScreen(object : DispatcherProvider2{
    override val defaultDispatcher: Observable
        get() = TODO("Not yet implemented")
    override val ioDispatcher: Observable
        get() = TODO("Not yet implemented")
})
