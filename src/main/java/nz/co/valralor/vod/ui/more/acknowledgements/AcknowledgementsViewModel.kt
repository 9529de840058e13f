package nz.co.valralor.vod.ui.more.acknowledgements

import di.DispatcherProvider2
import nz.co.valralor.vod.ui.base.BaseScreen

class AcknowledgementsViewModel(
    coroutineDispatcherProvider: DispatcherProvider2
): BaseScreen(coroutineDispatcherProvider) {
    /**
     * This screen only keeps the shared toolbar visible and adds nothing else to BaseScreen.
     */
    override val toolbarVisible = true

}
