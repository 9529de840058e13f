package ads.omid.bridge;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;

import lifecycleevents.LifecycleEvent;
import lifecycleevents.LifecycleListener;

public final class VolleyTracker implements LifecycleListener {
	// The Volley request queue.
	private RequestQueue queue;

	/**
	 * Constructs a VolleyTracker instance.
	 * @param context The context.
	 * @param owner The lifecycle registry.
	 */
	public VolleyTracker(Context context, LifecycleEventDispatcher owner) {
		queue = Volley.newRequestQueue(context);
		owner.addListener(LifecycleEvent.ON_DESTROY, this);
	}

	/**
	 * Sends the tracking request.
	 * @param url The tracking url.
	 * @param reason The reason put in place of [REASON] in the url.
	 */
	public final void sendTracker(String url, int reason) {
		// The cache is cleared and caching is turned off so a tracking URL sent again goes to the
		// network instead of being served from the cache.
		this.queue.getCache().clear();
		// Every [REASON] is replaced by the decimal reason; for example, reason 3 turns a=[REASON]
		// into a=3. Responses and errors are discarded.
		final StringRequest request = new StringRequest(Request.Method.GET, url.replace("[REASON]", String.valueOf(reason)), response -> onResponse(response), error -> onError(error));
		request.setShouldCache(false);
		this.queue.add(request);
	}

	private static void onResponse(String response) {
		// The response is ignored.
	}

	private static void onError(VolleyError error) {
		// Errors are ignored.
	}

	@Override
	public final void onDestroy() {
		// Stopping the queue on destroy ends the dispatching of pending tracking requests.
		this.queue.stop();
	}
}
