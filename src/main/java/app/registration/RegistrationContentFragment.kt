/*
 * Provides a shared base for registration and sign-in screens. It inflates a subclass layout into
 * a common frame with a toolbar, a back button and an error banner, and it turns account results
 * into navigation through the AuthEvents callback that CallbackFinder locates. Email and Facebook
 * logins run as AccountBroker Singles observed on the main thread. The observers hide the spinner,
 * clear or update session state and choose the next page, while errors go through handleError,
 * which either navigates by GigyaErrorCode or calls showErrorMessage. The facebookLogin flag is
 * saved with the instance state, so onResume can continue a pending Facebook login after
 * recreation.
 */
package app.registration

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import app.animation.AnimatorCallbacks
import app.braze.BrazeManager
import app.braze.BrazeMapper
import app.dialog.CallbackFinder
import errors.ApiException
import errors.GigyaErrorCode
import errors.GigyaException
import logging.Logger
import app.util2.ErrorLoggingObserver
import app.ui2.getViewSize
import app.ui2.hide
import app.ui2.hideKeyboard
import app.ui2.setMargins
import app.ui2.setVisible
import app.ui2.show
import com.welveza.android.widget.TextView
import com.valralor.android.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.base.BaseFragment

/**
 * Registration content fragment
 */
abstract class RegistrationContentFragment : BaseFragment<PlaceholderFragment>(R.layout.fragment_registration_content), View.OnClickListener {

    /**
     * Created lazily on first access through the viewModels() delegate and scoped to this
     * fragment.
     */
    private val registrationViewModel: PlaceholderFragment by viewModels()

    /**
     * Set in onViewCreated to the registrationContent_layout group that receives the subclass
     * layout. It stays null before that, or if that view is not a ViewGroup, and onResume fades it
     * in.
     */
    @JvmField protected var rootLayout: ViewGroup? = null

    private var toolbar: View? = null
    private var backButton: View? = null
    /**
     * Built in onViewCreated and handed to the AuthEvents callback in onResume; the non-null
     * assertion there relies on onViewCreated having run before onResume.
     */
    private var linkSpan: ClickableSpan? = null

    private var errorView: View? = null
    private var dummyFocusView: View? = null
    private var errorMessage: TextView? = null
    /**
     * The animated view's translationY, captured when an error starts to show; hideError animates
     * the view back to this value.
     */
    private var savedTranslationY = 0f
    /**
     * True while a show or hide animation runs. During that time showErrorMessage only swaps the
     * text and hideError does nothing.
     */
    private var animating = false

    /**
     * Marks a Facebook login in progress. loginWithFacebook sets it, the observers clear it on
     * success or error, and it is persisted under isFaceBookLogin.
     */
    private var facebookLogin = false
    private var profileIncomplete = false
    private val timeoutMillis = 1000

    @IdRes
    private fun getContainerId(): Int = R.id.splash_registrationContainer

    override fun onAttach(context: Context) {
        // Finds the fragment currently in the registration container. If it implements AuthEvents,
        // it is set as the target fragment before super.onAttach runs.
        val fragment = parentFragmentManager.findFragmentById(getContainerId())
        if (fragment is AuthEvents) {
            @Suppress("DEPRECATION")
            setTargetFragment(fragment, 0)
        }
        super.onAttach(context)
    }

    @CallSuper
    open fun onBackPressed(): Boolean {
        hideKeyboard()
        parentFragmentManager.popBackStack()
        return false
    }

    override fun onClick(v: View) {
        // Only the back button routes here; any other id is ignored.
        when (v.id) {
            R.id.registrationContent_backBtn -> onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Inflates only the outer frame; onViewCreated later adds the layout named by layoutId
        // into it.
        return inflater.inflate(R.layout.fragment_registration_content, viewGroup, false)
    }

    override fun onResume() {
        super.onResume()

        // Alpha is reset to 0 on every resume, so the content fades in over 300 ms each time the
        // fragment returns, not just the first time.
        rootLayout?.alpha = 0.0f
        rootLayout?.let {
            ObjectAnimator.ofFloat(it, "alpha", 1.0f)
                    .setDuration(300)
                    .start()
        }
        backButton?.setVisible(isBackButtonVisible)

        // onResume reads indices 0 and 1, so getTrackingLabels must return at least two entries.
        val labels = getTrackingLabels()
        val callback = CallbackFinder.findCallback(this, AuthEvents::class.java)
        callback.setExtraMessage(labels[0], labels[1], linkSpan!!)

        // After recreation with a saved pending Facebook login this resumes the login, and
        // loginWithFacebook then reads the current account instead of starting a new login.
        if (facebookLogin) {
            loginWithFacebook()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isFaceBookLogin", facebookLogin)
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the pending Facebook flag before onResume checks it; the key must match the
            // one written in onSaveInstanceState.
            facebookLogin = savedInstanceState.getBoolean("isFaceBookLogin")
        }

        rootLayout = view.findViewById<View>(R.id.registrationContent_layout) as? ViewGroup

        // Adds the subclass layout into rootLayout before the frame's own views are looked up.
        LayoutInflater.from(activity)
                .inflate(layoutId, rootLayout, true)

        this.toolbar = view.findViewById(R.id.registrationContent_toolbar)
        backButton = view.findViewById<View>(R.id.registrationContent_backBtn)
                ?.apply {
                    setOnClickListener(this@RegistrationContentFragment)
                }

        errorView = view.findViewById(R.id.registrationContent_error)
        errorMessage = errorView?.findViewById<View>(R.id.errorMessage) as? TextView

        // A placeholder view takes focus at once, so no text field grabs it on entry; hideKeyboard
        // returns focus here.
        dummyFocusView = view.findViewById<View>(R.id.registrationContent_dummyInputFocus)
                ?.apply {
                    requestFocusFromTouch()
                }

        // Clips children to the container's background outline, so a rounded background also clips
        // the content's corners.
        view.findViewById<ViewGroup>(R.id.registrationContent_container)!!
                .clipToOutline = true
        view.findViewById<ViewGroup>(R.id.registrationContent_container)!!
                .outlineProvider = ViewOutlineProvider.BACKGROUND

        linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLinkClicked()
            }

            // Left empty so the linked text keeps its own style: ClickableSpan's default would
            // apply the link colour and an underline.
            override fun updateDrawState(ds: TextPaint) {
                // do not change text style
            }
        }
    }

    /**
     * Layout resource inflated into the content layout.
     *
     * @return The layout id
     */
    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.fragment_registration_content

    /**
     * Show the back button.
     *
     * @return Whether the back button should be visible
     */
    protected open val isBackButtonVisible: Boolean
        get() = true

    /**
     * True only when both error views exist and the banner is VISIBLE; showErrorMessage and
     * hideError use it to choose between animating and doing little.
     */
    protected val isErrorShown: Boolean
        get() = errorView != null && errorMessage != null && errorView?.getVisibility() == View.VISIBLE

    /**
     * Link span click listener
     */
    protected abstract fun onLinkClicked()

    /**
     * The view that is moved down while the error view is shown.
     */
    protected abstract fun getAnimatedView(): View?

    /**
     * Labels passed to the callback together with the link span.
     *
     * @return tracking labels
     */
    protected open fun getTrackingLabels(): Array<String?> {
        // Two nulls by default; overrides must keep at least two entries because onResume indexes
        // 0 and 1.
        return arrayOfNulls(2)
    }

    open fun isFacebookRegistration(): Boolean {
        // True when registration_type equals facebook ignoring case, so FACEBOOK also matches. It
        // is false when the arguments or the key are missing, because a null receiver never equals
        // a non-null string.
        return arguments != null && arguments?.containsKey("registration_type") == true && (arguments?.getString("registration_type"))
                .equals("facebook", ignoreCase = true)
    }

    protected fun getErrorView(): View? {
        return errorView
    }

    protected fun isFacebookLogin(): Boolean {
        return facebookLogin
    }

    protected fun isProfileIncomplete(): Boolean {
        return profileIncomplete
    }

    protected fun navigateToProfileIncomplete(account: MWAccount, loginType: String) {
        // Passes the account as a Parcelable under gigya_account_info_data and opens the
        // profileIncomplete page through the AuthEvents callback.
        val parameters = Bundle().apply {
            putParcelable("gigya_account_info_data", account)
            putString("registration_type", loginType)
        }
        val callback = CallbackFinder.findCallback(
            this,
            AuthEvents::class.java
        )

        callback.showPage("profileIncomplete", parameters)
    }

    private fun navigateWithAccountInfo(isFacebookLogin: Boolean, e: GigyaException, loginType: String) {
        val parameters = Bundle()
        // Uses the same key as navigateToProfileIncomplete, but stores the exception's account
        // info as a Serializable. The page name comes from loginType, for example linkAccount.
        parameters.putSerializable("gigya_account_info_data", e.getAccountInfo())
        parameters.putString("registration_type", if (isFacebookLogin) "facebook" else "email")
        val callback = CallbackFinder.findCallback(
            this,
                AuthEvents::class.java
        )
        callback.showPage(loginType, parameters)
    }

    protected open fun showErrorMessage(errorType: GigyaErrorCode) {
        // Only a call made while no banner is visible and nothing is animating starts the
        // slide-in; later calls just replace the text in the else branch.
        if (!isErrorShown && !animating) {
            // getAnimatedView must return non-null here, or the assertion throws.
            savedTranslationY = getAnimatedView()!!.translationY
            @StringRes
            val errorMessageId = errorType.messageId.takeIf { it != 0 } ?: GigyaErrorCode.UNKNOWN_GENERIC_ERROR.messageId

            errorMessage?.setText(errorMessageId)
            animating = true

            errorView?.let {
                // The size arrives through a callback. With a banner height of 48, the content
                // moves from saved to saved+48, the banner slides from -48 to 0, and its text
                // fades in from 0 to 1.
                it.getViewSize { point ->
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            getAnimatedView(),
                            "translationY",
                            savedTranslationY,
                            savedTranslationY + point.y
                        ),
                        ObjectAnimator.ofFloat(getErrorView(), "translationY", -point.y.toFloat(), 0f),
                        ObjectAnimator.ofFloat(errorMessage!!, "alpha", 0.0f, 1.0f)
                    )
                    animatorSet.duration = 100L
                    // onStart puts the banner above its final spot before making it visible. onEnd
                    // turns the 48-pixel translation into a top margin of 48 and resets
                    // translation, so layout keeps the content below the banner.
                    animatorSet.addListener(AnimatorCallbacks(
                        onStart = {
                            getErrorView()?.translationY = -point.y.toFloat()
                            getErrorView()?.visibility = View.VISIBLE
                        },
                        onEnd = {
                            animating = false
                            getAnimatedView()?.setMargins(topMargin = point.y)
                            getAnimatedView()?.translationY = 0f
                            getAnimatedView()?.requestLayout()
                        }
                    ))
                    animatorSet.start()
                }
            }

            errorView?.show()
        } else {
            errorMessage?.setText(errorType.messageId.takeIf { it != 0 } ?: GigyaErrorCode.UNKNOWN_GENERIC_ERROR.messageId)
        }
    }

    /**
     * Acts only while an error is visible and no animation runs. The margin is first turned back
     * into an equal translation so the content doesn't jump. With animated true the error slides
     * out over 100 ms; with false it is hidden at once.
     */
    protected open fun hideError(animated: Boolean) {
        if (isErrorShown && !animating) {
            getAnimatedView()?.setMargins(topMargin = 0)
            getAnimatedView()?.translationY = errorView?.height?.toFloat() ?: 0f
            if (animated) {
                animating = true
                val animatorSet = AnimatorSet()
                // The content returns from savedTranslationY plus the banner height to
                // savedTranslationY while the banner slides up by its own height and the text
                // fades out. The banner is hidden only at the end.
                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(getAnimatedView(), "translationY", savedTranslationY + errorView!!.height, savedTranslationY),
                    ObjectAnimator.ofFloat(errorView, "translationY", 0f, -errorView!!.height.toFloat()),
                    ObjectAnimator.ofFloat(errorMessage!!, "alpha", 1.0f, 0.0f)
                )
                animatorSet.setDuration(100L)
                animatorSet.addListener(AnimatorCallbacks(
                    onEnd = {
                        getErrorView()?.hide()
                        animating = false
                    }
                ))
                animatorSet.start()
            } else {
                // The immediate path writes the end values the animated path would reach.
                getAnimatedView()?.translationY = savedTranslationY
                errorView?.translationY = -errorView!!.height.toFloat()
                errorMessage?.alpha = 0f
                errorView?.hide()
            }
        }
    }

    protected open fun handleGigyaError(error: GigyaException) {
        // Shows the banner for the exception's code; it is open so subclasses can treat codes
        // differently.
        showErrorMessage(error.errorCode)
    }

    protected open fun shouldShowError(error: Throwable): Boolean {
        // Any non-Gigya error counts, while five specific Gigya codes are excluded. The result
        // only decides whether createFacebookObserver's onError reports a failed login to
        // analytics.
        return if (error !is GigyaException) {
            true
        } else {
            val errorType = error.errorCode
            errorType != GigyaErrorCode.GIGYA_PENDING_REGISTRATION
            && errorType != GigyaErrorCode.GIGYA_LOGIN_IDENTIFIER_EXISTS
            && errorType != GigyaErrorCode.GIGYA_OPERATION_CANCELLED
            && errorType != GigyaErrorCode.GIGYA_FACEBOOK_INVALID_TOKEN
            && errorType != GigyaErrorCode.GIGYA_ACCOUNT_ALREADY_EXISTS
        }
    }

    protected open fun handleError(isFacebookLogin: Boolean, error: Throwable): Boolean {
        // The spinner is hidden first. A cancelled operation does nothing, and pending
        // registration or an existing identifier navigate with the exception's account info. An
        // existing account opens signUpExistingLogin with the welcome-back flag, other Gigya and
        // ApiException codes show the banner, and anything else is logged and shows the generic
        // error. Every branch returns true.
        val callback = CallbackFinder.findCallback(
                this,
            AuthEvents::class.java
        )
        callback.hideSpinner()
        when (error) {
            is GigyaException -> {
                val errorType = error.errorCode
                when (errorType) {
                    GigyaErrorCode.GIGYA_OPERATION_CANCELLED -> {
                    }

                    GigyaErrorCode.GIGYA_PENDING_REGISTRATION -> {
                        navigateWithAccountInfo(isFacebookLogin, error, "profileIncomplete")
                    }

                    GigyaErrorCode.GIGYA_LOGIN_IDENTIFIER_EXISTS -> {
                        navigateWithAccountInfo(isFacebookLogin, error, "linkAccount")
                    }

                    GigyaErrorCode.GIGYA_INVALID_LOGIN -> {
                        handleGigyaError(error)
                    }

                    GigyaErrorCode.GIGYA_ACCOUNT_ALREADY_EXISTS -> {
                        val parameters = Bundle().apply {
                            putBoolean("use_welcome_back_layout", true)
                            putString("registration_type", if (isFacebookLogin) "facebook" else "email")
                        }
                        callback.showPage("signUpExistingLogin", parameters)
                    }

                    else -> {
                        showErrorMessage(errorType)
                    }
                }
            }

            is ApiException -> {
                showErrorMessage(error.errorCode)
            }

            else -> {
                Logger.log("Error", error, "Error: %s", error.message)
                showErrorMessage(GigyaErrorCode.UNKNOWN_GENERIC_ERROR)
            }
        }
        return true
    }

    protected open fun createEmailObserver(isFacebookLogin: Boolean): ErrorLoggingObserver<MWAccount> {
        // Observer for registration results; its subscription is registered through addDisposable.
        return object : ErrorLoggingObserver<MWAccount>(activity) {
            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(result: MWAccount) {
                CallbackFinder.findCallback(
                    this@RegistrationContentFragment,
                    AuthEvents::class.java
                ).hideSpinner()
                // For Facebook results the broker's account is cleared and the flag reset. A
                // regToken then leads to profileIncomplete, and without one the flow goes back.
                if (isFacebookLogin) {
                    clearSessionState()
                }
                if (isFacebookLogin) {
                    setFacebookLogin(false)
                    if (result.regToken != null) {
                        navigateToProfileIncomplete(result, "facebook")
                    } else {
                        CallbackFinder.findCallback(this@RegistrationContentFragment, AuthEvents::class.java).goBack()
                    }
                } else {
                    val sessionInfo = result.sessionInfo
                    // setSession runs only when session info is present, but updateUserInfo runs
                    // in either case.
                    if (sessionInfo != null) {
                        MediaApp.requireApp().getGigya()!!.setSession(sessionInfo)
                    }
                    MediaApp.requireApp()
                        .getSessionState()!!
                        .updateUserInfo(result.userInfo)

                    val parameters = Bundle().apply {
                        putString("registration_type", "email")
                        putParcelable("registered_profile", result)
                    }
                        CallbackFinder.findCallback(
                            this@RegistrationContentFragment,
                            AuthEvents::class.java
                        ).showPage("signupComplete", parameters)
                    // Runs asynchronously; signupComplete is shown without waiting for the
                    // refreshed account.
                    updateSession()
                    MediaApp.requireApp().getAnalytics().trackRegistrationComplete(false)
                }

                // Runs for both the Facebook and the email path, after navigation has been
                // requested.
                MediaApp.requireApp().getPreferenceStore().refresh()

                BrazeManager.setExternalUserId(result.userInfo.userToken)
            }

            override fun onError(error: Throwable) {
                CallbackFinder.findCallback(
                    this@RegistrationContentFragment,
                    AuthEvents::class.java
                ).hideSpinner()
                if (isFacebookLogin) {
                    clearSessionState()
                }
                if (isFacebookLogin) {
                    setFacebookLogin(false)
                }
                if (!handleError(isFacebookLogin, error)) {
                    super.onError(error)
                }
            }
        }
    }

    protected open fun loginWithFacebook() {
        val accountSingle: Single<MWAccount>
        // The first call sets the flag and starts a Facebook login. If the flag is already set, as
        // after recreation, it takes the first account emitted by observeAccount instead, and the
        // Single fails if the stream completes empty.
        if (!facebookLogin) {
            setFacebookLogin(true)
            accountSingle = MediaApp.requireApp().getAccountBroker()!!.loginWithFacebook()
        } else {
            accountSingle = MediaApp.requireApp().getAccountBroker()!!.observeAccount().firstOrError()
        }
        // Always uses the Facebook observer, whichever source was chosen.
        accountSingle.observeOn(AndroidSchedulers.mainThread())
                     .subscribe(createFacebookObserver(true))
    }

    protected fun submitLogin(email: String, password: String) {
        // doOnError sits after observeOn, so onRequestFailed runs on the main thread just before
        // the observer's onError.
        MediaApp.requireApp().getAccountBroker()!!.login(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { onRequestFailed() }
                .subscribe(createFacebookObserver(false))
    }

    /**
     * Empty hook for subclasses, called when an email login fails.
     */
    protected open fun onRequestFailed() {
    }

    /**
     * Handles both login kinds; the flag only switches on the Facebook-specific steps.
     */
    private fun createFacebookObserver(isFacebookLogin: Boolean): ErrorLoggingObserver<MWAccount> {
        return object : ErrorLoggingObserver<MWAccount>() {
            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onSuccess(mwAccount: MWAccount) {
                CallbackFinder.findCallback(
                    this@RegistrationContentFragment,
                    AuthEvents::class.java
                ).hideSpinner()
                if (isFacebookLogin) {
                    clearSessionState()
                }
                if (isFacebookLogin) {
                    // profileIncomplete acts as a guard, so a Facebook sign-in is tracked once
                    // until setProfileIncomplete resets it.
                    if (!isProfileIncomplete()) {
                        setProfileIncomplete(true)
                        MediaApp.requireApp().getAnalytics().trackSignIn(true)
                    }
                } else {
                    MediaApp.requireApp().getAnalytics().trackSignIn(false)
                }
                BrazeManager.setExternalUserId(mwAccount.userInfo.userToken)
                if (isFacebookLogin) {
                    Logger.log("Facebook", "Received logged in account")
                    setFacebookLogin(false)
                }

                CallbackFinder.findCallback(
                    this@RegistrationContentFragment,
                    AuthEvents::class.java
                ).hideSpinner()
                // For either login kind a regToken leads to profileIncomplete with type facebook;
                // without one, the callback's goBack runs.
                if (mwAccount.regToken != null) {
                    navigateToProfileIncomplete(mwAccount, "facebook")
                } else {
                    CallbackFinder.findCallback(this@RegistrationContentFragment, AuthEvents::class.java).goBack()
                }
            }

            override fun onError(error: Throwable) {
                CallbackFinder.findCallback(
                    this@RegistrationContentFragment,
                    AuthEvents::class.java
                ).hideSpinner()
                if (isFacebookLogin) {
                    clearSessionState()
                }
                // A failed login is tracked only when shouldShowError accepts the error.
                if (shouldShowError(error)) {
                    MediaApp.requireApp().getAnalytics().trackLoginFailed(isFacebookLogin, error)
                }
                if (isFacebookLogin) {
                    setFacebookLogin(false)
                    Logger.log("Facebook", error, "Received logged in error")
                }
                if (!handleError(isFacebookLogin, error)) {
                    super.onError(error)
                }
            }
        }
    }

    /**
     * The same AuthEvents type that every CallbackFinder lookup in this class uses.
     */
    val targetFragmentClass: Class<AuthEvents>
        get() = AuthEvents::class.java

    protected fun hideKeyboard() {
        // Moving focus to the placeholder view first stops a text field from keeping focus while
        // the keyboard is hidden.
        dummyFocusView?.requestFocusFromTouch()

        activity?.let { activity ->
            activity.hideKeyboard(1)
        }
    }

    protected fun updateSession() {
        // Fetches the account with getAccount(true), then passes the user token and basic
        // attributes to BrazeManager to set the user id and profile and to track the signup.
        MediaApp.requireApp().getAccountBroker()!!.getAccount(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorLoggingObserver<MWAccount>() {
                override fun onSuccess(userProfile: MWAccount) {
                    BrazeManager.setExternalUserId(userProfile.userInfo.userToken)
                    BrazeManager.setUserProfile(BrazeMapper.toBasicAttributes(userProfile))
                    BrazeManager.trackSignup(userProfile.userInfo.userToken, BrazeMapper.toBasicAttributes(userProfile))
                }
            })
    }

    protected fun setFacebookLogin(facebookLogin: Boolean) {
        this.facebookLogin = facebookLogin
    }

    protected fun setProfileIncomplete(profileIncomplete: Boolean) {
        this.profileIncomplete = profileIncomplete

    }

    protected fun clearSessionState() {
        // Clears the broker's stored account; the observers call it on every Facebook result,
        // success or error.
        MediaApp.requireApp().getAccountBroker()!!.clearAccount()
    }

    companion object
}
