/*
 * Shows a Gigya profile-editing screen set for the signed-in account. Once the view is created,
 * the fragment asks Gigya for the account asynchronously, and only a successful reply opens the
 * screen set, passing along the account's UID and UID signature. The plugin callbacks mostly log
 * events. Cancelling or hiding the screen set navigates back, and loading the
 * deactivation-submitted screen tells the host settings activity after a delay. If the account
 * lookup fails, the error is only logged and no screen set appears.
 */
package app.help

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import logging.Logger
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.GigyaPluginCallback
import com.gigya.android.sdk.network.GigyaError
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent
import com.valralor.android.R
import scheduling.Scheduler
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.base.ContentFragment
import nz.co.valralor.vod.ui.settings.SecondLevelSettingsActivity

class ProfileUpdateFragment : ContentFragment<BaseScreen>(R.layout.fragment_settings_profile_update) {

    override val layoutId: Int
        get() = R.layout.fragment_settings_profile_update

    override fun getScreenName(): String
        = this.getString(R.string.settings_profile_update)

    override fun isTrackable(): Boolean
        = false

    override fun isSwipeable(): Boolean
        = true

    override fun isBackEnabled(): Boolean
        = true

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, so the edit-profile event is
        // recorded again after returning from the background, not just once per creation.
        MediaApp.requireApp().getAnalytics().trackEditProfileScreen()
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)
        // The lookup is asynchronous, so showProfileUpdateScreen runs later, from onSuccess, and
        // not during onViewCreated itself.
        Gigya.getInstance(MWAccount::class.java).getAccount(object : GigyaCallback<MWAccount>() {
            override fun onSuccess(mwAccount: MWAccount) {
                showProfileUpdateScreen(mwAccount)
            }

            override fun onError(gigyaError: GigyaError) {
                // Failure is logged only, leaving the fragment's layout without the screen set.
                Logger.debug(TAG_GIGYA, "GSPluginFragment onError: %s", gigyaError)
            }
        })
    }

    companion object {
        private const val TAG_GIGYA = "GIGYA"
    }

    private fun showProfileUpdateScreen(account: MWAccount) {
        val params = HashMap<String, Any>()
        // Null UID or signature values become empty strings, so the parameter map never holds
        // nulls.
        params["UID"] = account.uid ?: ""
        params["UIDSignature"] = account.uidSignature ?: ""

        Gigya.getInstance(MWAccount::class.java)
            .showScreenSet(
                "mwtv-ProfileUpdate",
                true,
                params,
                object : GigyaPluginCallback<MWAccount>() {
                    override fun onAfterScreenLoad(event: GigyaPluginEvent) {
                        super.onAfterScreenLoad(event)
                        // After deactivation is submitted, notify the settings activity with a delay
                        if (event.eventMap.get("currentScreen") == "deactivate-account-submitted") {
                            // The call runs 2000 ms later; the safe cast means nothing happens if
                            // by then the fragment has no activity or its host is a different
                            // activity.
                            Scheduler.runDelayed(2000) {
                                (activity as? SecondLevelSettingsActivity)?.onAccountDeactivated()
                            }
                        }
                        Logger.debug(TAG_GIGYA, "GSPluginFragment onLoad: %s", event.asJson())
                    }

                    override fun onCanceled() {
                        super.onCanceled()
                        // Cancelling leaves this screen through the activity's back handling; the
                        // safe call skips this when the fragment is detached.
                        activity?.onBackPressed()
                    }

                    override fun onError(event: GigyaPluginEvent) {
                        super.onError(event)
                        Logger.debug(TAG_GIGYA, "GSPluginFragment onError: %s", event.asJson())
                    }

                    override fun onHide(event: GigyaPluginEvent, reason: String) {
                        super.onHide(event, reason)
                        Logger.debug(TAG_GIGYA, "GSPluginFragment onHide: %s", event.asJson())
                        // Hiding the screen set also navigates back, so both cancel and hide end
                        // on the previous screen.
                        activity?.onBackPressed()
                    }

                    override fun onSubmit(event: GigyaPluginEvent) {
                        // Unlike the other callbacks, this one logs before calling super.
                        Logger.debug(TAG_GIGYA, "GSPluginFragment onSubmit: %s", event.asJson())
                        super.onSubmit(event)
                    }
                },
            )
    }

    /**
     * The view model is created lazily on first access and scoped to this fragment.
     */
    private val viewModel by viewModels<BaseScreen>()
}
