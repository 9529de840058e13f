/*
 * Base for content fragments whose subclasses answer hook methods. On each resume, onResume pushes
 * those answers to the PlayerCallbacks found for this fragment. After the view is posted and
 * sized, it looks up a host of viewModelClass type and gives it isBackEnabled as its muted state.
 */
package nz.co.valralor.vod.ui.base

import com.valralor.android.R
import ui.error.PlayerCallbacks
import app.dialog.CallbackFinder
import app.ui.FragmentArgsUtils
import app.ui2.getViewSize

/**
 * A null layoutId falls back to R.layout.fragment_registration_content.
 */
abstract class ContentFragment<T : BaseScreen>(layoutId: Int?) :
    BaseFragment<T>(layoutId ?: R.layout.fragment_registration_content) {

    protected abstract fun getScreenName(): String
    protected abstract fun isTrackable(): Boolean

    protected abstract fun isBackEnabled(): Boolean
    protected abstract fun isSwipeable(): Boolean
    protected open fun getTopInset() = 0
    protected open fun getBottomInset() = 0
    protected open fun getHeaderConfig(): ToolbarActivity.ToolbarEvent? = null
    protected open fun isFullscreen() = false
    protected open fun getTabIndex() = 0

    open val viewModelClass: Class<PlayerCallbacks>
        get() = PlayerCallbacks::class.java
    override fun onResume() {
        super.onResume()
        val findCallback = CallbackFinder.findCallback(this, PlayerCallbacks::class.java)
        findCallback.playVideo(getScreenName(), getTabIndex(), isFullscreen())
        findCallback.setFullscreen(isTrackable())
        // The header config is evaluated but not forwarded to the callback
        getHeaderConfig()
        findCallback.setStreamQuality(null)
        findCallback.setBuffering(isSwipeable())
        findCallback.setPosition(getBottomInset())
        findCallback.seekTo(getTopInset())
        // The host lookup waits for a posted, measured view, and if the view is gone or no host of
        // that type exists, nothing is set.
        view?.apply {
            post {
                getViewSize {
                    FragmentArgsUtils.getHostOfType(this@ContentFragment, viewModelClass)?.setMuted(isBackEnabled())
                }
            }
        }
    }
}
