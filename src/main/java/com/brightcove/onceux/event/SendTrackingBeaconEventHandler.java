/*
 * Sends a VAST tracking beacon when the event's vastTracking property holds a Tracking object,
 * using its text as the URL for a new SendTrackerTask. Any other value is logged with the event's
 * playhead position and no request is made.
 */
package com.brightcove.onceux.event;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brightcove.iab.vast.Tracking;
import com.brightcove.onceux.SendTrackerTask;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;

public class SendTrackingBeaconEventHandler extends OnceUxEventListener {
    private static final String TAG = SendTrackingBeaconEventHandler.class.getSimpleName();

    /**
     * Constructor
     */
    public SendTrackingBeaconEventHandler(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @SuppressLint("NewApi")
    @Default
    @Override
    public void processEvent(Event event) {
        Object object = event.properties.get("vastTracking");
        if (object instanceof Tracking) {
            Tracking tracking = (Tracking)object;
            Log.v(TAG, "beacon = " + tracking.getEventAsEnum());

            String urlString = tracking.getText();
            SendTrackerTask sendTrackerTask = new SendTrackerTask();

            // The thread pool executor lets beacons run in parallel from Honeycomb on, instead of
            // queueing behind the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
            } else {
                sendTrackerTask.execute(urlString);
            }
        } else {
            int playheadPosition = event.getIntegerProperty("playheadPosition");
            Log.e(TAG, String.format("Invalid VMAP_TRACKING property value found in SEND_TRACKING_EVENT at playheadPosition: %d.", playheadPosition));
        }
    }
}
