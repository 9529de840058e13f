/*
 * Decides whether a navigation bar is shown and reads its height from the system dimension
 * resources. hasNavigationBar computes the answer once and keeps it in hasNavBarCache.
 * getNavBarHeightIfPresent returns the height only when that answer is true.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import app.ui2.getDisplaySize

object NavigationBarUtils {
    /**
     * Stays null until the first call with a non-null context, and is then reused even after
     * orientation changes.
     */
    private var hasNavBarCache: Boolean? = null

    @Suppress("DEPRECATION")
    private fun getNavigationBarHeight(context: Context): Int {
        val isPortrait = ResourceIdResolver.isPortrait(context.resources)
        val heightResourceName = if (isPortrait) "navigation_bar_height" else "navigation_bar_height_landscape"
        var heightId = ResourceIdResolver.getResourceId(context.resources, heightResourceName, "dimen")
        // In landscape, falls back to the portrait dimension. An id of 0 means no resource and
        // yields height 0.
        if (heightId == 0 && !isPortrait) {
            heightId = ResourceIdResolver.getResourceId(context.resources, "navigation_bar_height", "dimen")
        }
        return if (heightId == 0) 0 else context.resources.getDimensionPixelSize(heightId)
    }

    fun getNavBarHeightIfPresent(context: Context?): Int {
        return if (context != null && hasNavigationBar(context)) getNavigationBarHeight(context) else 0
    }

    @SuppressLint("NewApi")
    fun hasNavigationBar(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        if (hasNavBarCache == null) {
            val hasHardwareKeys =
                KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) ||
                ViewConfiguration.get(context).hasPermanentMenuKey()

            val isPortrait = ResourceIdResolver.isPortrait(context.resources)
            val navHeight = getNavigationBarHeight(context)
            val usableHeight =
                if (isPortrait) {
                    context.display?.let { it.getDisplaySize(false).y }
                } else {
                    context.display?.let { it.getDisplaySize(false).x }
                }
            val realHeight =
                if (isPortrait) {
                    context.display?.let { it.getDisplaySize(true).y }
                } else {
                    context.display?.let { it.getDisplaySize(true).x }
                }

            val heightsMatch =
                navHeight != 0 && navHeight == ((realHeight ?: 0) - (usableHeight ?: 0))

            // Present when the getDisplaySize(true) minus getDisplaySize(false) length equals the
            // bar height, or when neither a home nor a permanent menu key exists. For example,
            // 2400 minus 2280 matches a 120 px bar. With no display the difference is 0, so it
            // never matches.
            hasNavBarCache = heightsMatch || !hasHardwareKeys
        }
        return hasNavBarCache ?: false
    }
}
