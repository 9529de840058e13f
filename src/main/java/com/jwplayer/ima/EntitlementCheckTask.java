/*
 * Background task that asks a remote endpoint, keyed by the token, whether ads may play.
 * doInBackground performs the HTTP GET and JSON parse. onPostExecute passes the boolean to the
 * listener unless the task was cancelled.
 */
package com.jwplayer.ima;

import android.os.AsyncTask;

import com.jwplayer.ima.loader.AdsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtils;

public final class EntitlementCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final AdsHelper helper;
    private CanPlayAdsListener listener;
    private String token;

    public EntitlementCheckTask(AdsHelper helper, CanPlayAdsListener listener, String token) {
        this.helper = helper;
        this.listener = listener;
        this.token = token;
    }

    private Boolean checkEntitlement() {
        BufferedReader in = null;

        Boolean result;
        try {
            // The token replaces the placeholder verbatim, without URL-encoding.
            String url = "https://entitlements.example/#TOKEN#.json".replace("#TOKEN#", this.token);
            URL endpoint = new URL(url);
            HttpURLConnection http = (HttpURLConnection) endpoint.openConnection();
            // Both timeouts are one second; a timeout surfaces as an IOException and so ends in
            // the true result below.
            http.setConnectTimeout(1000);
            http.setReadTimeout(1000);
            // Any status other than 200 yields true without reading a body.
            if (http.getResponseCode() != 200) {
                result = Boolean.TRUE;
                return result;
            }

            in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();

            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }

            JSONObject json = new JSONObject(response.toString());
            // The body must be a JSON object with a boolean canPlayAds. A missing or non-boolean
            // key throws JSONException, which, like any I/O failure, gives true.
            result = Boolean.valueOf(json.getBoolean("canPlayAds"));
            return result;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            result = Boolean.TRUE;
        } finally {
            // Runs on every path, including the early returns; in is still null when no body was
            // opened.
            FileUtils.closeQuietly(in);
        }

        return result;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        return this.checkEntitlement();
    }

    @Override
    protected final void onPostExecute(Boolean canPlayAds) {
        if (!this.isCancelled()) {
            this.listener.onResult(canPlayAds.booleanValue());
        }

    }
}
