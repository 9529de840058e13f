package com.brightcove.ssai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.iab.vast.Companion;
import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.Ad;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Handles the companion ad for use during video playback. <br/>
 * To use this class, you need to:
 * <ol>
 * <li>Acquire a reference to a {@link ViewGroup} - using
 *     {@link ViewGroup#findViewById(int) findViewById(int)}.
 * <li>Add it as the container available to this class
 *     by using {@link #addCompanionContainer(ViewGroup)}
 * </ol>
 * <p>
 * When you are done with the companion handler, remember to call
 * {@link #clearCompanionContainers()} so that all references to the {@link ViewGroup}
 * objects are removed.
 */
@Emits(events = { "renderedCompanion" })
@ListensFor(events = { "startCompanion", "endCompanion", "skipAd" })
public class CompanionAdHandler extends AbstractComponent {

    private static final String TAG = CompanionAdHandler.class.getSimpleName();

    private Context mContext;
    // Each key is a container and its value is the companion it shows, or null while the container
    // is free. addCompanionContainer clears the map first, so it holds at most one container.
    private Map<ViewGroup, Companion> mContainerMap = new HashMap<>();

    public CompanionAdHandler(Context context, EventEmitter eventEmitter) {
        super(eventEmitter, CompanionAdHandler.class);

        Objects.requireNonNull(context, "Context cannot be null");
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");

        mContext = context;

        addListener("startCompanion", new StartCompanionListener());
        addListener("endCompanion", new EndCompanionListener());
    }

    private void emitRenderedCompanion(Ad ad) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("ssaiAd", ad);
        eventEmitter.emit("renderedCompanion", properties);
    }

    @Nullable
    private Companion getCompanion(@NonNull Event event) {
        // Returns null when the event has no vastCompanion property or it has the wrong type.
        Companion companion = null;
        Object object = event.properties.get("vastCompanion");

        if (object instanceof Companion) {
            companion = (Companion) object;
        } else if (object != null) {
            Log.e(TAG, new StringBuilder().append("Was expecting a Companion object and found the type: ")
                .append(object.getClass().getSimpleName()).toString());
        }

        return companion;
    }

    /**
     * Finds the first {@link ImageView} child of the given container.
     * @param viewGroup The parent view containing the child components.
     * @return The first child image view, or {@code null} if there is none.
     */
    @Nullable
    private ImageView getImageView(@NonNull ViewGroup viewGroup) {
        // Only direct children are searched, and the first ImageView found is used.
        if (viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);

                if (child instanceof ImageView) {
                    return (ImageView) child;
                }
            }
        }

        return null;
    }

    @Nullable
    private URI getStaticResource(@NonNull Companion companion) {
        // Only static resources are displayed. A companion without one yields null and is not
        // shown.
        return (companion.getStaticResource() != null) ? companion.getStaticResource().getTextAsUri() : null;
    }

    // True means the load was started on the shared thread pool, not that it succeeded. With no
    // URI, no task is run.
    private boolean loadCompanionResource(@NonNull ImageView imageView, @NonNull Companion companion, @NonNull EventEmitter eventEmitter) {
        AsyncTask<URI, Void, Bitmap> loadImageTask = new LoadImageTask(imageView, eventEmitter);
        URI companionURI = getStaticResource(companion);

        if (companionURI != null) {
            loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, companionURI);
            return true;
        }

        return false;
    }

    private void setupClickThroughHandler(@NonNull Companion companion, @NonNull ImageView imageView) {
        if (companion.getCompanionClickThrough() != null) {
            imageView.setOnClickListener(new CompanionClickHandler(companion));
        }
    }

    // Only the first free container is used. The loop breaks there even if nothing was displayed,
    // and the container then stays free. An ImageView is added to it when it has none, even if no
    // image loads.
    private void setupCompanion(@NonNull Event event, @NonNull EventEmitter emitter) {
        Set<ViewGroup> containerSet = mContainerMap.keySet();

        for (ViewGroup viewGroup : containerSet) {
            if (mContainerMap.get(viewGroup) == null) {
                Companion companion = getCompanion(event);
                ImageView imageView = getImageView(viewGroup);

                if (imageView == null) {
                    imageView = new ImageView(mContext);
                    viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                if (companion != null && loadCompanionResource(imageView, companion, emitter)) {
                    setupClickThroughHandler(companion, imageView);
                    viewGroup.setVisibility(View.VISIBLE);
                    // Recording the companion marks the container as busy. EndCompanionListener
                    // uses this to find the container again.
                    mContainerMap.put(viewGroup, companion);
                    // renderedCompanion is emitted only when the event carries an ssaiAd.
                    Ad ad = event.getProperty("ssaiAd", Ad.class);
                    if (ad != null) {
                        emitRenderedCompanion(ad);
                    }
                }

                break;
            }
        }
    }

    /**
     * Adds a {@link ViewGroup} to the companion so that it can be later updated when
     * the respective {@link Event} has been emitted. Any previously added containers
     * are cleared first.
     * @param viewGroup Reference to this container.
     */
    public void addCompanionContainer(ViewGroup viewGroup) {
        // Adding a container discards any earlier one along with its companion state.
        if (!mContainerMap.isEmpty()) {
            clearCompanionContainers();
        }
        mContainerMap.put(viewGroup, null);
    }

    /**
     * Removes all references to {@link ViewGroup} objects added during any calls to
     * {@link #addCompanionContainer(ViewGroup)}, which will not display any companion
     * content until this happens again.
     */
    public void clearCompanionContainers() {
        mContainerMap.clear();
    }

    private class CompanionClickHandler implements View.OnClickListener {
        private final String TAG = getClass().getSimpleName();

        private Companion companion;

        CompanionClickHandler(Companion companion) {
            this.companion = companion;
        }

        @Override
        public void onClick(View view) {
            try {
                Intent videoClient = new Intent(Intent.ACTION_VIEW, Uri.parse(companion.getCompanionClickThrough()));
                // A new task is needed because mContext need not be an Activity, and starting an
                // activity from a non-Activity context requires this flag.
                videoClient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(videoClient);
            }

            catch (Exception e) {
                String id = (companion.getId() != null) ? companion.getId() : "<none>";
                Log.e(TAG, String.format(
                    "Could not start the browser on URL: %s, for <CompanionClickThrough> with identifier '%s'.",
                    (companion.getCompanionClickThrough() != null) ? companion.getCompanionClickThrough() : "<none>",
                    id), e);
            }
        }
    }

    private class EndCompanionListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Companion companion = getCompanion(event);
            if (companion != null) {
                Set<ViewGroup> containerSet = mContainerMap.keySet();

                for (ViewGroup viewGroup : containerSet) {
                    // The companion is matched by reference to the one stored at setup. INVISIBLE
                    // keeps the container's layout space, and freeing it lets the next companion
                    // use it.
                    if (mContainerMap.get(viewGroup) == companion) {
                        mContainerMap.put(viewGroup, null);
                        viewGroup.setVisibility(View.INVISIBLE);

                        ImageView imageView = getImageView(viewGroup);

                        if (imageView != null) {
                            imageView.setImageBitmap(null);
                        }

                        break;
                    }
                }
            }
        }
    }

    private class StartCompanionListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            setupCompanion(event, eventEmitter);
        }
    }
}
