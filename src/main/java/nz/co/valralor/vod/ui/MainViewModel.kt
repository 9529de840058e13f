/*
 * Holds activity-wide UI state and turns navigation and playback requests into events on shared
 * flows that the UI collects. navigate and setPlayingVod emit from viewModelScope coroutines, so
 * callers never suspend. logout clears local show and account data, runs the caller's hooks around
 * the remote logout, and emits RestartApp whether that logout succeeds or fails. The lifecycle
 * observer callbacks only write debug logs.
 */
package nz.co.valralor.vod.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.destinations.SearchScreenDestination
import app.destinations.ShowScreenDestination
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import navigation.NavigateTo
import navigation.NavigationEvent
import navigation.RestartApp
import nz.co.valralor.vod.MediaApp
import app.rx.mainthread.MainThreadScheduler
import app.util2.ErrorLoggingObserver

class MainViewModel : ViewModel, DefaultLifecycleObserver {

    constructor()

    private fun runIfPresent(runnable: (() -> Unit)?) {
        if (runnable != null) runnable()
    }

    internal fun navigateToHome() {
        navigate(NavigateTo(SearchScreenDestination.asNavCommand()))
    }

    internal fun navigateToShow(showId: String) {
        navigate(NavigateTo(ShowScreenDestination.createRoute(showId, false)))
    }

    /**
     * Both flows are MutableSharedFlow with no replay or buffer, so an event emitted while nothing
     * collects is dropped, and emit suspends until every current collector has received it.
     */
    val navigationEvents: SharedFlow<NavigationEvent?> = MutableSharedFlow()
    val playingState: SharedFlow<Boolean?> = MutableSharedFlow()

    /**
     * Whether a screen shows its player full screen.
     */
    val fullScreenState = MutableStateFlow(false)

    internal fun navigate(navigationEvent: NavigationEvent) {
        // Callers see only SharedFlow, so the property is cast back to the mutable type it was
        // created as before emitting.
        viewModelScope.launch {
            (navigationEvents as MutableSharedFlow<NavigationEvent?>).emit(navigationEvent)
        }
    }

    internal fun setPlayingVod(isPlaying: Boolean) {
        viewModelScope.launch {
            (playingState as MutableSharedFlow<Boolean?>).emit(isPlaying)
        }
    }

    /**
     * Performs logout for all the application components.
     * @param beforeLogout Action to be executed before log out.
     * @param afterLogout Action to be executed after log out.
     */
    fun logout(beforeLogout: (() -> Unit)?, afterLogout: (() -> Unit)?) {
        val app: MediaApp = MediaApp.requireApp()
        // Local show and account data are cleared before beforeLogout and before the remote call,
        // so they are gone even when the remote logout fails.
        app.getShowBroker()!!.clearShows()
        app.getAccountBroker()!!.clearAccount()
        beforeLogout?.invoke()

        // Results arrive on the main thread; doFinally runs afterLogout once the call ends, after
        // onComplete or onError has already requested the restart.
        app.getAccountBroker()!!.logout()
                .observeOn(MainThreadScheduler.mainThread())
                .doFinally { runIfPresent(afterLogout) }
                .subscribe(object : ErrorLoggingObserver<Void?>() {
                    private fun restartApp() {
                        navigate(RestartApp)
                    }

                    public override fun onError(e: Throwable) {
                        FirebaseCrashlytics.getInstance().log("Error happening during logout from Gigya")
                        FirebaseCrashlytics.getInstance().recordException(e)

                        // On failure the session is also ended through the object from getGigya(),
                        // and the app then restarts just as on success.
                        MediaApp.requireApp().getGigya()!!.logout(MediaApp.requireApp().getLoginCallback())
                        restartApp()
                    }

                    public override fun onComplete() {
                        restartApp()
                    }
                })
    }

    // MARK: Lifecycle observer
    override fun onStart(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onDestroy")
    }

    override fun onCreate(owner: LifecycleOwner) {
        Logger.debug("Lifecycle onCreate")
    }
}
