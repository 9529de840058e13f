/*
 * Base screen view model that forwards navigation and logout to a shared MainViewModel and can
 * record a parent screen. setMainViewModel must run before logout, navigate or navigateBack, or
 * the lateinit field throws.
 */
package nz.co.valralor.vod.ui.base

import di.DispatcherProvider
import viewmodel.BaseViewModel
import navigation.NavigateBack
import navigation.NavigationEvent
import nz.co.valralor.vod.ui.MainViewModel

abstract class BaseScreen(coroutineDispatcherProvider: DispatcherProvider) :
    BaseViewModel(coroutineDispatcherProvider) {
    private lateinit var mainViewModel: MainViewModel
    protected var parentScreen: BaseScreen? = null
        private set
    private var ready = false

    open fun isReady() = ready

    fun setMainViewModel(main: MainViewModel){
        mainViewModel = main
    }

    /**
     * Only this setter writes parentScreen, so subclasses can read it but not replace it.
     */
    fun setParentScreen(parent: BaseScreen) {
        parentScreen = parent
    }

    fun logout(beforeLogout: (() -> Unit)?, afterLogout: (() -> Unit)?) {
        mainViewModel.logout(beforeLogout, afterLogout)
    }

    fun navigate(navigationEvent: NavigationEvent) {
        mainViewModel.navigate(navigationEvent)
    }

    fun navigateBack() {
        mainViewModel.navigate(NavigateBack)
    }

}
