package com.brightcove.onceux;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

/**
 * A base class to control the display of advertisements through the Once Multi-Screen SDK.
 */
public abstract class AbstractOnceUxManager extends AbstractComponent {

    /**
     * The log tag.
     */
    final static private String TAG = AbstractOnceUxManager.class.getSimpleName();
    /**
     * Resources within the application running this component.
     */
    protected Resources resources;
    /**
     * The video view currently being used for the video player.
     */
    protected BaseVideoView videoView;
    /**
     * The format of the data returned by Once Multi-Screen.
     */
    protected FormatType format;
    /**
     * The protocol describing the schedule of ads arranged by Once Multi-Screen.
     */
    protected ProtocolType protocol;
    /**
     * The context of the current application.
     */
    protected Context context;
    
    /**
     * Constructor
     * @param context the context of the current application
     * @param videoView the video view currently being used by the Brightcove Video Cloud Player
     * @param protocol the type of schedule protocol returned by Once Multi-Screen
     * @param format the format returned by Once Multi-Screen
     */
    protected AbstractOnceUxManager(Context context, BaseVideoView videoView, ProtocolType protocol, FormatType format) {
        // videoView must be non-null. Listeners added by this component attach to its event
        // emitter.
        super(videoView.getEventEmitter());
        
        this.videoView = videoView;
        this.context = context;
        this.protocol = protocol;
        this.format = format;

        // context must be non-null.
        resources = context.getResources();

        // Called from this constructor, before any subclass constructor body runs. Subclass fields
        // assigned in their own constructors are still null or false at this point, so overrides
        // should only add listeners and not read those fields.
        registerEventHandlers();
    }

    /**
     * Override this in derived classes to register event handlers.
     */
    abstract protected void registerEventHandlers();

    /**
     * Restores any saved state necessary for the video view during a life cycle event.
     * @param bundle the bundle of saved states to inspect
     */
    void restoreSavedInstanceState(Bundle bundle) {
        // The base implementation only logs and ignores the bundle.
        Log.v(TAG, "Restoring saved instance state.");
    }
    
    /**
     * Saves any state necessary for the video view during a life cycle event.
     * @param bundle the bundle of saved states to inspect
     */
    void saveInstanceState(Bundle bundle) {
        Log.v(TAG, "Saving instance state.");
    }
}
