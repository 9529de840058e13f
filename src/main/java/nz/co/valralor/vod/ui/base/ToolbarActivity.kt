/*
 * Each header setter looks up its view again with findViewById, so calls only work after onCreate
 * has set the layout; a missing id fails at the !! operator.
 */
package nz.co.valralor.vod.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valralor.android.R
import ui.error.PlayerCallbacks

/**
 * An activity with a toolbar (back button and title) above `secondLevel_container`. The content
 * fragment shown there sets the title, back button and insets through [PlayerCallbacks].
 */
abstract class ToolbarActivity : BaseActivity(), PlayerCallbacks {

    /** A header configuration a content fragment may ask for. */
    interface ToolbarEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        // The toolbar's back button takes the same path as the system back button.
        findViewById<View>(R.id.toolbar_back)!!.setOnClickListener { onBackPressed() }
    }

    /** Shows the screen's name as the title. */
    override fun playVideo(videoId: String, position: Int, requestFocus: Boolean) {
        findViewById<TextView>(R.id.toolbar_title)!!.text = videoId
    }

    /** Shows the back button or not. */
    override fun setMuted(muted: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        findViewById<View>(R.id.toolbar_back)!!.visibility = if (muted) View.VISIBLE else View.INVISIBLE
    }

    /** Top inset of the content. */
    override fun seekTo(position: Int) {
        val container = findViewById<View>(R.id.secondLevel_container)!!
        // position is used as pixels and only the top padding changes: seekTo(48) gives a 48 px
        // top inset and keeps the other three. This also fulfils BaseActivity's abstract seekTo.
        container.setPadding(container.paddingLeft, position, container.paddingRight, container.paddingBottom)
    }

    /** Bottom inset of the content. */
    override fun setPosition(position: Int) {
        val container = findViewById<View>(R.id.secondLevel_container)!!
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, position)
    }

    /**
     * Buffering, fullscreen and stream-quality calls have no meaning for the header and are
     * ignored.
     */
    override fun setBuffering(value: Boolean) {}

    override fun setFullscreen(fullscreen: Boolean) {}

    override fun setStreamQuality(type: ToolbarEvent?) {}
}
