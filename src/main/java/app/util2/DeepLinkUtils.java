/*
 * Turns an incoming Intent into a small map of show and episode ids taken from a URL, and wraps a
 * network check in an RxJava Completable. When the device is offline, that Completable fails with
 * a no-connection ValidationError.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import errors.GigyaErrorCode;
import errors.ValidationError;

public class DeepLinkUtils {

    private static boolean forceOffline = false;

    /**
     * Gets a completable which completes if there is a connection, otherwise it fails
     *
     * @param context app context
     * @return Completable
     */

    public static Completable checkConnectionCompletable(Context context) {
        return Completable.fromAction(() -> requireConnection(context));
    }

    /**
     * Parse intent and create HASH map
     *
     * @param intent Intent
     * @return HashMap parse
     */
    public static HashMap<String, String> parseShowIntent(Intent intent) {
        Uri uri = intent.getData();
        String url;
        HashMap<String, String> showObject = new HashMap<>();


        // A URL extra wins over the intent's data URI. When both keys are present, the upper-case
        // "URL" value is used before the lower-case one.
        if (intent.getExtras() != null && (intent.getExtras().containsKey("URL") || intent.getExtras().containsKey("url"))) {
            url = intent.getExtras().getString("URL", intent.getExtras().getString("url", ""));
        } else if (uri != null && !uri.toString().isEmpty()) {
            url = uri.toString();
        } else {
            url = null;
        }

        if (url != null && !url.trim().isEmpty() && url.contains("/shows/")) {
            StringBuilder urlBuilder = new StringBuilder(url);

            // The query string is cut off first, so that neither the path split nor the last id
            // carries parameters.
            int startIndex = urlBuilder.indexOf("?");
            if (startIndex > -1) {
                urlBuilder.delete(startIndex, urlBuilder.length());
            }

            // For ".../shows/abc/123?x=1" the text after "/shows/" is "abc/123", which splits to
            // two items, so show_id is "123". Four items such as "a/b/c/d" give show_id "c" and
            // episode_id "d". Any other count yields no ids. Because split drops trailing empty
            // strings, a trailing slash does not change the count.
            List<String> params = Lists.newArrayList(urlBuilder.substring(urlBuilder.indexOf("/shows/") + "/shows/".length()).split("/"));

            if (params.size() == 2) {
                //It is a show
                showObject.put("show_id", params.get(1));
            } else if (params.size() == 4) {
                //It is an episode
                showObject.put("show_id", params.get(2));
                showObject.put("episode_id", params.get(3));
            }
        }

        // The search flag is only set when no ids were found. It matches "search" anywhere in the
        // URL, including URLs without "/shows/".
        if (showObject.isEmpty() && url != null && url.contains("search")) {
            showObject.put("is_search", "true");
        }

        return showObject;
    }

    /**
     * This runs inside Completable.fromAction, so the thrown ValidationError reaches the
     * subscriber's onError instead of the caller.
     */
    private static void requireConnection(Context context) throws ValidationError {
        if (!ConnectivityHelper.INSTANCE.isNetworkConnected(context)) {
            throw new ValidationError(GigyaErrorCode.NO_CONNECTION);
        }
    }

    public static void setForceOffline(boolean forceOffline) {
        DeepLinkUtils.forceOffline = forceOffline;
    }
}
