/*
 * Shows companion ads in ViewGroup containers that the app registers, driven by startCompanion and
 * endCompanion events. containerMap holds every registered container, mapped to null while it is
 * free or to the Companion it shows. On startCompanion, the first free container in HashMap
 * iteration order (which is not insertion order) gets a full-size ImageView. That view gets an
 * asynchronously loaded image and a click-through handler, the container is made visible, and a
 * batch of tracking requests is sent. On endCompanion, the container holding that same Companion
 * object is emptied, hidden and freed.
 */
package com.brightcove.onceux;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facilitates Once Multi-Screen companion ads.
 */
public class CompanionAdManager extends AbstractOnceUxManager {

    /**
     * The log tag.
     */
    final static private String TAG = CompanionAdManager.class.getSimpleName();
    /**
     * The set of companion ad containers to use when companion ads are within a VMAP/VAST ad.
     */
    private Map<ViewGroup, Companion> containerMap;

    /**
     * Constructor
     * @param context the context of the current application
     * @param videoView the video view in use
     */
    public CompanionAdManager(Context context, BaseVideoView videoView) {
        super(context, videoView, ProtocolType.VMAP, FormatType.XML);
        // Assigned after super returns, yet registerEventHandlers has already run in the base
        // constructor. This works because the listeners read containerMap only when an event
        // fires.
        containerMap = new HashMap<ViewGroup, Companion>();
    }

    /**
     * Registers a container as free and hides it until a companion is shown. Re-adding a known
     * container resets it to free but leaves its child views in place.
     */
    public void addCompanionContainer(ViewGroup container) {
        container.setVisibility(View.INVISIBLE);
        containerMap.put(container, null);
    }

    /**
     * Only forgets the containers: their views and visibility stay as they are, and later end
     * events can no longer find them.
     */
    public void clearCompanionContainers() {
        containerMap.clear();
    }

    @Override
    protected void registerEventHandlers() {
        addListener("startCompanion", new EventListener() {

            @Override
            public void processEvent(Event event) {
                setupCompanion(event, eventEmitter);
            }

        });

        addListener("endCompanion", new EventListener() {

            @Override
            public void processEvent(Event event) {
                final Companion companion = getCompanion(event);

                if (companion != null) {
                    for (ViewGroup container : containerMap.keySet()) {
                        // Identity comparison: the companion must be the same object that came
                        // with startCompanion. Only the first matching container is freed, and its
                        // child views are removed.
                        if (containerMap.get(container) == companion) {
                            containerMap.put(container, null);
                            container.removeAllViews();
                            container.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                } else {
                    Log.w(TAG, "No companion exists!  Ignoring.");
                }
            }

        });
    }

    /**
     * Returns the event's vastCompanion property only when it is a Companion. A missing value or
     * another type is logged and yields null, which both listeners treat as nothing to do.
     */
    private Companion getCompanion(Event event) {
        Object companionObj = event.properties.get("vastCompanion");
        Companion companion = null;
        if (companionObj != null && companionObj instanceof Companion) {
            companion = (Companion) companionObj;
        } else {
            if (companionObj != null) {
                Log.e(TAG, "Was expecting a Companion object and found the type: " + companionObj.getClass().getSimpleName());
            } else {
                Log.e(TAG, "Found a null companion ad!");
            }
        }
        return companion;
    }
    
    /**
     * Null when the companion has no static resource; the static resource text is the only
     * creative source read here.
     */
    private URI getCreativeUri(Companion companion) {
        return companion.getStaticResource() != null ? companion.getStaticResource().getTextAsUri() : null;
    }

    /**
     * Returns true once the LoadImageTask has been started, so a failed download is not seen here;
     * only an exception while creating or starting the task gives false. From Honeycomb on, the
     * thread pool executor lets several image loads run at once instead of one after another on
     * the default serial executor.
     */
    @SuppressLint("NewApi")
    private boolean load(ImageView companionImageView, Companion companion, EventEmitter eventEmitter) {
        boolean passed = true;

        try {
            LoadImageTask task = new LoadImageTask(companionImageView, eventEmitter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getCreativeUri(companion));
            } else {
                task.execute(getCreativeUri(companion));
            }
        } catch (Exception ex) {
            Log.w(TAG, String.format("Could not put the companion ad with id '%s' into the slot with id '%s'.", companion.getId(), companionImageView.getId()));
            passed = false;
        }

        return passed;
    }

    private void setupCompanion(Event event, EventEmitter eventEmitter) {
        // TODO: This logic needs a little more throughout as to which container to use.
        // Currently, the first one that's free is used, but this may not be the best
        // semantic.  Implement based on the size of the container, size of the (set of)
        // companions, how close the "best" fit can be made.
        boolean containerFound = false;

        // Only the first free container is tried. If the companion is null or cannot be loaded,
        // the container stays mapped to null and invisible, so a later startCompanion may choose
        // it again.
        for (ViewGroup container : containerMap.keySet()) {
            if (containerMap.get(container) == null) {
                containerFound = true;

                Companion companion = getCompanion(event);
                ImageView companionImageView = new ImageView(context);
                container.addView(companionImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (companion != null && load(companionImageView, companion, eventEmitter)) {
                    setupClickThroughHandler(companion, companionImageView);
                    container.setVisibility(View.VISIBLE);
                    // Marking the container busy with this exact Companion object is what lets
                    // endCompanion find it later by identity.
                    containerMap.put(container, companion);
                    processTrackingBeacons(companion);
                } else {
                    Log.w(TAG, "Either no suitable companion ad exists or it could not be loaded.  Ignoring.");
                }
                break;
            }
        }

        if (!containerFound) {
            Log.w(TAG, "All containers are being used.  Ignoring.");
        }
    }

    /**
     * No click listener is attached when the companion has no click-through URL.
     */
    private void setupClickThroughHandler(Companion companion, ImageView companionImageView) {
        final String URI = companion.getCompanionClickThrough();

        if (URI != null) {
            companionImageView.setOnClickListener(new CompanionClickHandler(context, companion));
        }
    }

    /**
     * Gathers the text of every tracking element, whatever its event, and hands all of them to a
     * single SendTrackerTask, run on the thread pool executor from Honeycomb on.
     */
    @SuppressLint("NewApi")
    private void processTrackingBeacons(Companion companion) {
        List<String> URIs = new ArrayList<String>();
        for (Tracking tracking : companion.getTrackingEvents()) {
            URIs.add(tracking.getText());
        }
        SendTrackerTask task = new SendTrackerTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URIs.toArray(new String[0]));
        } else {
            task.execute(URIs.toArray(new String[0]));
        }
    }

    /**
     * Handles a click action for a companion ad.
     */
    private class CompanionClickHandler implements View.OnClickListener {
        private final String TAG = this.getClass().getSimpleName();

        private Activity activity;
        private Companion companion;

        /**
         * Constructor
         * @param context the context of the enclosing application
         * @param companion the companion ad to which this click handler will react
         */
        public CompanionClickHandler(Context context, Companion companion) {
            // A non-Activity context leaves activity null; the resulting exception in onClick is
            // caught and logged instead of opening a view.
            activity = context instanceof Activity ? (Activity) context : null;
            this.companion = companion;
        }

        @Override
        public void onClick(View view) {
            try {
                // Opens the click-through URL with an ACTION_VIEW intent, letting the system
                // choose the app that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(companion.getCompanionClickThrough()));
                activity.startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as no app being able to handle the URL, is only logged; the
                // null-activity case gets its own message.
                if (activity == null) {
                    Log.e(TAG, "The context is not an acceptable application context.  Ignoring.");
                } else {
                    // The placeholders keep the log message readable when the id or URL is null.
                    String identifier = companion.getId() != null ?  companion.getId() : "<none>";
                    String url = companion.getCompanionClickThrough() != null ? companion.getCompanionClickThrough() : "<none>";
                    Log.e(TAG, String.format("Could not start the browser on URL: %s, for <CompanionClickThrough> with identifier '%s'.", url, identifier), e);
                }
            }
        }

    }
}
