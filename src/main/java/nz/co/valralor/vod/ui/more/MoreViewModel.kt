/*
 * Drives the More screen: it keeps a MoreUiState flow with the user's name, photo, current year
 * and app version, and handles navigation from the screen. The flow starts without profile data,
 * and loadData fills it from the session state on each resume and after a profile refresh
 * succeeds. refreshProfile fetches the account on the main thread and logs the user out when the
 * fetch fails as unauthorised. Its subscription is disposed when the view model's coroutine scope
 * completes.
 */
package nz.co.valralor.vod.ui.more

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import errors.GigyaErrorCode
import errors.GigyaException
import app.destinations.AcknowledgementsScreenDestination
import app.destinations.PrivacyPolicyScreenDestination
import di.DispatcherProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.Logger
import more.screen.MoreUiState
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import app.util2.ErrorLoggingObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoreViewModel(
    coroutineDispatcherProvider: DispatcherProvider
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {

    private val yearFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)
    /**
     * Starts without profile name or image until loadData emits a full state.
     */
    private val state = MutableStateFlow(
        MoreUiState(
            isLoading = false,
            year = yearFormat.format(Date()),
            appVersion = "4.0.3"
        )
    )

    /**
     * Tracks the settings screen once per view model instance, not on each resume.
     */
    init {
        initServices()
    }

    /**
     * Reads the session again each time, so a profile changed by refreshProfile appears in the new
     * emission.
     */
    private fun loadData() = launch {
        val name = MediaApp.requireApp().getSessionState()?.userInfo?.name
        val profilePic = MediaApp.requireApp().getSessionState()?.userInfo?.photo
        val year = yearFormat.format(Date())
        state.emit(
            MoreUiState(
                isLoading = false,
                profileName = name,
                profileImage = profilePic,
                year = year,
                appVersion = "4.0.3"
            )
        )
    }

    private fun initServices() {
        MediaApp.requireApp().getAnalytics().trackSettingsScreen()
    }

    fun getState() : StateFlow<MoreUiState> {
        return state
    }

    /**
     * Opens the acknowledgements screen.
     */
    fun navigateToSettings() {
        navigate(
            NavigateTo(AcknowledgementsScreenDestination.asNavCommand(), false)
        )
    }

    fun refreshProfile() {
        MediaApp.requireApp()
            .getAccountBroker()!!
            .getAccount(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorLoggingObserver<MWAccount>() {
                override fun onSuccess(userProfile: MWAccount) {
                    loadData()
                }

                override fun onError(e: Throwable) {
                    // Only an unauthorised-user error logs the user out, and all other errors go
                    // to the base observer's handling.
                    if (e is GigyaException && e.hasErrorCode(GigyaErrorCode.GIGYA_UNAUTHORISED_USER)) {
                        Logger.log("SettingsFragment", e.toString())
                        MediaApp.requireApp().getGigya()?.logout(MediaApp.requireApp().getLoginCallback())
                    } else {
                        super.onError(e)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Ties the subscription to the view model's scope, so a result that arrives
                    // after the view model is cleared is not delivered.
                    viewModelScope.coroutineContext.job.invokeOnCompletion { d.dispose() }
                }
            })
    }

    /**
     * Does nothing unless the parent screen is a DashboardViewModel.
     */
    fun refreshDashboard() {
        (parentScreen as? DashboardViewModel)?.enableOverlay()
    }

    /**
     * Opens the privacy policy screen.
     */
    fun navigateToHelp() {
        navigate(
            NavigateTo(PrivacyPolicyScreenDestination.asNavCommand(), false)
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        loadData()
    }

}
