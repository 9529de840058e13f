// Stand-in for Accompanist's system UI controller (not served here): shows and hides the status
// and navigation bars of the activity's window.
package com.google.accompanist.systemuicontroller

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class SystemUiController internal constructor(private val activity: Activity?) {
    private fun setVisible(types: Int, visible: Boolean) {
        val window = activity?.window ?: return
        WindowInsetsControllerCompat(window, window.decorView).run { if (visible) show(types) else hide(types) }
    }

    var isStatusBarVisible = true
        set(value) {
            field = value
            setVisible(WindowInsetsCompat.Type.statusBars(), value)
        }

    var isNavigationBarVisible = true
        set(value) {
            field = value
            setVisible(WindowInsetsCompat.Type.navigationBars(), value)
        }

    /**
     * These getters give back the last value set, not the window's insets as Accompanist's do, and
     * setting this one leaves the other two flags unchanged.
     */
    var isSystemBarsVisible = true
        set(value) {
            field = value
            setVisible(WindowInsetsCompat.Type.systemBars(), value)
        }
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val context = LocalContext.current
    return remember { SystemUiController(context as? Activity) }
}
