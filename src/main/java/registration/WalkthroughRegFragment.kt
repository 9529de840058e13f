/*
 * Shows the registration walkthrough: a two-slide pager that advances itself every 4500 ms, a page
 * indicator, and login and signup buttons that ask the callback found by CallbackFinder to show
 * the matching page. Auto scroll is a self-reposting message on a main-looper Handler:
 * startAutoScroll posts it, handleMessage moves the pager and posts it again, and stopAutoScroll
 * removes it. onStart and onStop tie that loop to the fragment being started, and touching the
 * pager pauses it while the finger is down. onViewCreated must set viewPager before the first
 * scroll message is handled, because handleMessage dereferences it with !!.
 */
package registration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dialog.CallbackFinder
import app.registration.RegistrationContentFragment
import android.text.style.TextAppearanceSpan
import logging.Logger
import com.welveza.android.widget.Button
import com.valralor.android.R
import me.relex.circleindicator.CircleIndicator
import nz.co.valralor.vod.MediaApp
import java.util.Locale

class WalkthroughRegFragment : RegistrationContentFragment(), Handler.Callback {
    /**
     * Built on the main looper with this fragment as callback, so every scroll message runs
     * handleMessage on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val scrollDelayMs: Long = 4500
    private var viewPager: ViewPager? = null

    /**
     * Slide views are created on demand, and each object returned is the view itself, which is
     * what isViewFromObject compares by identity.
     */
    private inner class WalkthroughPagerAdapter : PagerAdapter() {
        /**
         * Must not exceed the number of Slide entries, since instantiateItem indexes
         * Slide.values() by position.
         */
        override fun getCount(): Int = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val slide = Slide.values()[position]
            val walkthroughSlideView = WalkthroughSlideView(activity, slide.drawableRes, slide.titleRes)
            container.addView(walkthroughSlideView)
            return walkthroughSlideView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    private enum class Slide(val drawableRes: Int, val titleRes: Int) {
        SlideA(R.drawable.img_onboarding, R.string.walkthrough_slide_body_a),
        SlideB(R.drawable.img_onboarding_android, R.string.walkthrough_slide_body_b);
    }

    override val isBackButtonVisible: Boolean get() = false
    override fun onLinkClicked() {}

    override fun handleMessage(msg: Message): Boolean {
        if (SCROLL_MESSAGE == msg.what) {
            Logger.log(WalkthroughRegFragment::class.java.simpleName, "Auto Scrolling View Pager, Runnable: %s, ViewPager: %s",
                    hashCode(), viewPager?.hashCode() ?: 0)
            // Wraps to the first slide after the last: with 2 pages, current item 1 gives (1 + 1)
            // % 2 = 0, and the change is animated.
            viewPager!!.setCurrentItem((viewPager!!.currentItem + 1) % viewPager!!.adapter!!.count, true)
            // Reposting keeps the loop running until stopAutoScroll removes the pending message.
            handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelayMs)
            return true
        }
        return false
    }

    override val layoutId: Int
        get() = R.layout.registration_walkthrough

    override fun onBackPressed(): Boolean {
        // Finishes the host activity rather than stepping back within the registration flow.
        requireActivity().finish()
        return false
    }

    override fun onClick(view: View) {
        if (view.id == R.id.walkthrough_login) {
            CallbackFinder.findCallback(this, targetFragmentClass).showPage("login")
        } else if (view.id == R.id.walkthrough_signup) {
            CallbackFinder.findCallback(this, targetFragmentClass).showPage("signup")
        } else {
            super.onClick(view)
        }
    }

    override fun onStart() {
        super.onStart()
        startAutoScroll()
    }

    override fun onStop() {
        super.onStop()
        stopAutoScroll()
    }

    private fun startAutoScroll() {
        // Clearing first keeps at most one scroll message pending, so repeated starts from onStart
        // and from touch releases never stack into faster scrolling.
        stopAutoScroll()
        Logger.log(WalkthroughRegFragment::class.java.simpleName, "Scheduling Auto Scroll in %d ms", scrollDelayMs)
        handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollDelayMs)
    }

    private fun stopAutoScroll() {
        Logger.log(WalkthroughRegFragment::class.java.simpleName, "Cancelling Auto Scroll")
        handler.removeMessages(SCROLL_MESSAGE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loginButton = view.findViewById<View>(R.id.walkthrough_login) as Button
        val signupButton = view.findViewById<View>(R.id.walkthrough_signup) as Button
        // Locale.ROOT makes the upper-casing the same whatever the device locale is.
        val loginButtonText = SpannableString(getString(R.string.login).uppercase(Locale.ROOT))
        val signupButtonRawText = getString(R.string.signup).uppercase(Locale.ROOT)
        val signupButtonText = SpannableString(getString(R.string.walkthrough_signup, signupButtonRawText))
        val indicator = view.findViewById<View>(R.id.walkthrough_indicator) as CircleIndicator
        loginButton.setOnClickListener(this)
        signupButton.setOnClickListener(this)
        loginButtonText.setSpan(TextAppearanceSpan(this.activity, R.style.Text_Registration_Button_Bold_Light), 0, loginButtonText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginButton.setText(loginButtonText, TextView.BufferType.SPANNABLE)
        // The bold style covers only the trailing characters whose count equals the inserted
        // label, so the formatted string must end with that label. For example, a 17-character
        // text ending in a 7-character label is styled from 10 to 17.
        signupButtonText.setSpan(TextAppearanceSpan(activity, R.style.Text_Registration_Button_Bold), signupButtonText.length - signupButtonRawText.length, signupButtonText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        signupButton.setText(signupButtonText, TextView.BufferType.SPANNABLE)
        viewPager = view.findViewById<View>(R.id.walkthrough_viewPager) as ViewPager
        viewPager?.setAdapter(WalkthroughPagerAdapter())
        indicator.setViewPager(viewPager)
        viewPager?.addOnPageChangeListener(WalkthroughPageListener())
        // Touching the pager pauses auto scroll; releasing it restarts the countdown
        viewPager?.setOnTouchListener { _: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_UP -> startAutoScroll()
                MotionEvent.ACTION_DOWN -> stopAutoScroll()
            }
            // Returning false leaves the event to the pager, so swiping still works while the
            // listener pauses auto scroll.
            false
        }
        MediaApp.requireApp().getAnalytics().trackSignUpScreen(1)
    }

    override fun getAnimatedView(): View = rootLayout!!

    private class WalkthroughPageListener : ViewPager.OnPageChangeListener {
        /**
         * Becomes true on the first scroll callback with a non-zero offset, and goes back to false
         * once the pager reports the idle state.
         */
        private var isUserDragging = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (!isUserDragging) {
                isUserDragging = positionOffset != 0f
            }
        }

        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {
            if (ViewPager.SCROLL_STATE_IDLE == state && isUserDragging) {
                isUserDragging = false
            }
        }
    }

    companion object {
        // Handler message that advances the pager to the next slide
        private const val SCROLL_MESSAGE = 257
    }
}
