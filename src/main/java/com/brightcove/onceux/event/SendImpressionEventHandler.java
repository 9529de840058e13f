/*
 * Sends an impression beacon for the value of the event's impression property, which may be a VAST
 * Impression, whose text is the URL, or a Unicorn impression, whose URL comes from getUrl. The URL
 * goes to a new SendTrackerTask. Any other value, including null, is logged with the event's
 * playhead position and nothing is sent.
 */
package com.brightcove.onceux.event;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brightcove.iab.ssai.UnicornImpression;
import com.brightcove.iab.vast.Impression;
import com.brightcove.onceux.SendTrackerTask;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;

public class SendImpressionEventHandler extends OnceUxEventListener {
    private static final String TAG = SendImpressionEventHandler.class.getSimpleName();
    
    /**
     * Constructor
     */
    public SendImpressionEventHandler(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @SuppressLint("NewApi")
    @Default
    @Override
    public void processEvent(Event event) {
        String urlString;
        Object object = event.properties.get("impression");
        
        if (object instanceof Impression) {
            Impression impression = (Impression)object;
            String identifier = impression.getId();
            urlString = impression.getText();
            
            Log.v(TAG, String.format("Handling a VAST SEND_IMPRESSION with identifer: '%s' and URL: %s", identifier, urlString));
        } else if (object instanceof UnicornImpression) {
            UnicornImpression unicornImpression = (UnicornImpression)object;
            urlString = unicornImpression.getUrl();

            Log.v(TAG, String.format("Handling a Once/Unicorn SEND_IMPRESSION with URL: %s", urlString));
        } else {            
            int playheadPosition = event.getIntegerProperty("playheadPosition");
            // The playhead position only helps place the bad event in the log.
            Log.e(TAG, String.format("Invalid VMAP_IMPRESSION property value found at playheadPosition: %d.", playheadPosition));
            urlString = null;
        }
        
        // A null URL from either impression type sends nothing.
        if (urlString != null) {
            SendTrackerTask sendTrackerTask = new SendTrackerTask();

            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
            // several beacons go out in parallel; older versions use execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
            } else {
                sendTrackerTask.execute(urlString);
            }
        }
    }
}
