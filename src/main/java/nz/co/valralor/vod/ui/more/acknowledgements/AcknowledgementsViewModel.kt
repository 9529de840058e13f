/*
 * Declares a screen view model that does no loading work, reports itself ready at once and keeps
 * the toolbar shown.
 */
package nz.co.valralor.vod.ui.more.acknowledgements

import di.DispatcherProvider2
import nz.co.valralor.vod.ui.base.BaseScreen

class AcknowledgementsViewModel(
    coroutineDispatcherProvider: DispatcherProvider2
): BaseScreen(coroutineDispatcherProvider) {
    /**
     * This screen keeps the shared toolbar visible.
     */
    override val toolbarVisible = true

    override fun isReady() = true

}
