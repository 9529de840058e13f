/*
 * Downloads one image over HTTP on an AsyncTask and delivers the decoded Bitmap, or null, to a
 * callback. doInBackground turns the Object parameters into a String array for loadBitmap, and
 * onPostExecute hands the result to the callback on the main thread.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public final class BitmapDownloader extends AsyncTask {

    /**
     * Held weakly so a pending download does not keep the receiver alive; if the receiver is
     * collected first, the result is dropped.
     */
    WeakReference<BitmapCallback> callback;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public BitmapDownloader(BitmapCallback bitmapCallback) {
        this.callback = new WeakReference<>(bitmapCallback);
    }

    // Expects exactly one URL; returns null unless the server answers with HTTP 200.
    private static Bitmap loadBitmap(String... urls) {
        BufferedInputStream stream = null;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        if (urls.length == 1 && urls[0] != null) {
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                // Decoding happens only for a 200 response; BitmapFactory.decodeStream returns
                // null for data it cannot decode, so null can also mean an unreadable image.
                if (connection.getResponseCode() == 200) {
                    stream = new BufferedInputStream(connection.getInputStream());
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any parameter is not a
        // String.
        return loadBitmap(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (this.callback.get() != null) {
            this.callback.get().onBitmapLoaded(bitmap);
        }
    }
}
