/*
 * Sends one HTTP request per given URL on a background thread for impression and tracking beacons,
 * and logs failures back on the main thread. doInBackground fills a result array aligned with the
 * input URLs, leaving null for a 200 response and a message for any other outcome; the response
 * body is never read. onPostExecute then logs each non-null entry.
 */
package com.brightcove.onceux;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Attempts to request a URL for client-side impression tracking.
 */
public class SendTrackerTask extends AsyncTask<String, Void, String[]> {
    private static final String TAG = SendTrackerTask.class.getSimpleName();
    
    @Override
    protected String[] doInBackground(String... urls) {
        // Same length and order as the input; a null entry means the URL returned 200.
        String[] responses = new String[urls.length];
        
        for (int urlIndex = 0; urlIndex < urls.length; urlIndex++) {
            String urlString = urls[urlIndex];
            responses[urlIndex] = null;
            
            try {
                URL url = new URL(urlString);
                HttpURLConnection httpURLConnection = null;
                
                try {
                    httpURLConnection = (HttpURLConnection)url.openConnection();
                    // Ten-second connect and read limits keep a slow tracker from holding a pool
                    // thread indefinitely.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    // getResponseCode sends the request; only 200 counts as success, so other 2xx
                    // codes are reported too.
                    int responseCode = httpURLConnection.getResponseCode();

                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        String responseMessage = httpURLConnection.getResponseMessage();
                        responses[urlIndex] = String.format(Locale.US, "Unexpected response code %d returned from URL: %s, with message: %s.", responseCode, urlString, responseMessage);
                    }
                    
                } catch (Exception exception) {
                    // Any failure from connecting or reading the response is recorded here and
                    // does not stop the remaining URLs.
                    responses[urlIndex] = String.format("Failed to send the tracking beacon to URL: %s.  Failure cause: %s.", urlString, exception);
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }             
            } catch (MalformedURLException malformedURLException) {
                // Reached only from the URL constructor, since the inner catch handles everything
                // after it.
                responses[urlIndex] = String.format("The input URL is malformed: %s.  Failed with: %s", urlString, malformedURLException.getMessage());
            }
        }
        
        return responses;
    }

    @Override
    protected void onPostExecute(String[] responses) {
        for (String response : responses) {
            if (response != null) {
                Log.e(TAG, String.format("Tracker request failed with: %s.", response));
            }
        }
    }
}
