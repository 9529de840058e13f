/*
 * A live-stream control bar for the player. It inflates its layout, wires the play, pause and
 * close buttons to this view, and turns each tap into a ControlAction that goes to every
 * registered listener. Callers switch between play and pause with showPlayButton and
 * showPauseButton, and show or hide a "casting to" label. The seek text is set to LIVE once at
 * construction and never changes here. Every method that handles listeners works on one shared
 * mutable list.
 */
package nz.co.valralor.vod.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp
import app.util2.ViewUtils

class LivestreamControls : ConstraintLayout, View.OnClickListener {
    /**
     * The list is notified on every click. The setter replaces it outright, and the getter hands
     * out this same instance, so changes made by callers affect dispatch.
     */
    private var controlChangeListeners = arrayListOf<ControlChangeListener>()
    private var castingToText: TextView
    private lateinit var playButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var pauseButton: ImageView
    private lateinit var seekbarText: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout inflates straight into this view. Each !! lookup throws during construction
        // if any of the five ids is missing from the layout.
        val inflater = View.inflate(context, R.layout.exo_playback_control_view, this)
        playButton = inflater.findViewById(R.id.player_play)!!
        pauseButton = inflater.findViewById(R.id.player_pause)!!
        closeButton = inflater.findViewById(R.id.player_close)!!
        seekbarText = inflater.findViewById(R.id.seekbar_textview)!!
        castingToText = inflater.findViewById(R.id.casting_to_textview)!!
        playButton.setOnClickListener(this)
        pauseButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        seekbarText.text = "LIVE"
    }

    /**
     * Delegates with defStyleAttr 0. Without a one-argument constructor, the view can only be
     * built with an AttributeSet, such as from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun getControlChangeListeners(): ArrayList<ControlChangeListener> {
        return controlChangeListeners
    }

    fun setControlChangeListeners(controlChangeListeners: ArrayList<ControlChangeListener>) {
        this.controlChangeListeners = controlChangeListeners
    }

    fun showCastingTo(deviceName: String) {
        // The casting_to string gets deviceName as its format argument and is resolved through the
        // app context, not this view's context.
        castingToText.text =
            String.format(MediaApp.requireApp().getString(R.string.casting_to), deviceName)
        ViewUtils.show(castingToText)
    }

    fun hideCastingText() {
        ViewUtils.hide(castingToText)
    }

    /**
     * Play and pause are mutually exclusive: each of these two methods shows one button and hides
     * the other.
     */
    fun showPlayButton() {
        ViewUtils.show(playButton)
        ViewUtils.hide(pauseButton)
    }

    fun showPauseButton() {
        ViewUtils.hide(playButton)
        ViewUtils.show(pauseButton)
    }

    fun addControlChangeListener(controlsInteration: ControlChangeListener) {
        controlChangeListeners.add(controlsInteration)
    }

    fun removeControlChangeListener(controlsInteration: ControlChangeListener) {
        controlChangeListeners.remove(controlsInteration)
    }

    override fun onClick(v: View?) {
        // A click from any view other than the three buttons stays NONE and is still sent to the
        // listeners.
        var action = ControlAction.NONE
        when (v?.id) {
            R.id.player_play -> action = ControlAction.Play
            R.id.player_pause -> action = ControlAction.Pause
            R.id.player_close -> action = ControlAction.Close
        }
        // Each listener gets the same action, in the order it was added.
        for (listener in controlChangeListeners) listener.onControlAction(action)
    }

    interface ControlChangeListener {
        fun onControlAction(action: ControlAction)
    }
    /**
     * onClick only produces Play, Pause, Close and NONE; Stop and Skip are never emitted by this
     * class.
     */
    enum class ControlAction(){
        Pause,Play,Stop,Close,Skip,NONE
    }
}
