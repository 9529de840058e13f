/*
 * Gives second-level screens an overridable close action that by default finishes the activity.
 */
package nz.co.valralor.vod.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the second-level screens.
 */
abstract class HiltSecondLevelActivity : AppCompatActivity() {

    open fun closeScreen() {
        finish()
    }
}
