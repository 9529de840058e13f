package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import app.ui2.getLocationInWindow
import app.view.LayoutUtils
import logging.Logger
import kotlin.math.max

/**
 * Keyboard height helpers and immersive mode toggles for activity windows.
 */
object KeyboardUtils {

    private const val KEYBOARD_HEIGHT_UNSUPPORTED = -1

    fun getKeyboardHeight(view: View?): Int {
        return computeKeyboardHeight(view)
    }

    fun addKeyboardHeightListener(
        contentView: View,
        watcher: KeyboardHeightListener,
    ): ViewTreeObserver.OnGlobalLayoutListener {
        val listener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Starts at -2, which differs from the unsupported result -1, so the first layout
                // pass always reports, even when the height is unsupported.
                private var lastHeight = -2

                override fun onGlobalLayout() {
                    val height = getKeyboardHeight(contentView)
                    if (height != lastHeight) {
                        lastHeight = height
                        // A result of -1 (unsupported) or 0 is reported as closed.
                        watcher.onKeyboardHeightChanged(height > 0, height)
                    }
                }
            }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Returned so the caller can remove it from the view tree observer later.
        return listener
    }

    /**
     * Estimates the keyboard height. In adjust-resize mode it is the space the root view has beyond the view,
     * otherwise it is the part of the view not covered by the window's visible display frame. The status bar
     * offset and, where it applies, the navigation bar height are taken into account.
     * Returns [KEYBOARD_HEIGHT_UNSUPPORTED] when the view has no activity or the display frame is invalid.
     */
    @SuppressLint("Deprecation")
    private fun computeKeyboardHeight(view: View?): Int {
        // Views whose context is not itself an Activity, such as a wrapped context, return -1.
        if (view == null || view.context !is Activity) return KEYBOARD_HEIGHT_UNSUPPORTED
        val context = view.context
        val rootView = view.rootView
        val hasNavBar = LayoutUtils.hasNavBarInLayout(view)
        val viewFrame = view.getLocationInWindow()
        val topInfoOffset = viewFrame.y
        // Never null here, because the check above returned early for non-Activity contexts.
        val activity = if (context is Activity) context else null
        var insetsHeight = 0
        val window = activity?.window
        val softInputMode = if (activity != null && window != null) {
            window.attributes?.softInputMode ?: 0
        } else {
            0
        }
        // A mask test on the adjust bits, so resize is detected even when other soft input bits are set.
        val isAdjustResize = softInputMode and
                WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST ==
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        if (isAdjustResize) {
            if (hasNavBar) {
                insetsHeight += NavigationBarUtils.getNavBarHeightIfPresent(context)
            }
            val rootViewHeight = rootView.height
            val availableHeight = rootViewHeight - insetsHeight
            // Not clamped, so this can be negative. Example: root 2000, nav bar 100, view 1200,
            // offset 80 gives 2000 - 100 - 1200 - 80 = 620.
            return availableHeight - view.height - topInfoOffset
        }
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenTop = r.top
        // A negative top is treated as an invalid frame.
        if (screenTop < 0) {
            Logger.warn("KeyboardUtilImpl: Display frame reported %s, returning KEYBOARD_HEIGHT_NOT_SUPPORTED", r)
            return KEYBOARD_HEIGHT_UNSUPPORTED
        }
        if (screenTop > 0) {
            // Counts only the part of the status bar area above the view's own window position.
            insetsHeight += screenTop - topInfoOffset
        }
        if (hasNavBar && (
                    (context as Activity).window.attributes.flags and
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION ==
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    )
        ) {
            insetsHeight += NavigationBarUtils.getNavBarHeightIfPresent(context)
        }
        // Example: view 2000, insets 0, visible frame 1200 gives 800 covered by the keyboard.
        val spaceBeneathView = view.height - insetsHeight - r.height()
        // Clamped so a closed keyboard reports 0 rather than a negative gap.
        val keyboardHeight = max(0, spaceBeneathView)
        Logger.log("KeyboardUtilImpl", "Height difference: %d", keyboardHeight)
        return keyboardHeight
    }

    /**
     * Enter immersive mode (hiding system UI).
     */
    @Suppress("DeprecatedCallableAddReplaceWith")
    fun enterImmersiveMode(activity: Activity) {
        // Sticky immersive lets a swipe show the bars briefly without clearing these flags.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)

    }

    /**
     * Exit immersive mode (show system UI).
     */
    @Suppress("DeprecatedCallableAddReplaceWith")
    fun exitImmersiveMode(activity: Activity) {
        // Clears every flag set above, including the layout flags.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_VISIBLE)
    }
}
