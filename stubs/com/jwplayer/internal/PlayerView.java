// Stand-in for the JW Player Android SDK's internals (not served here): a player's web view as the
// core installer loads the core into it: its context, licence, web client, keys, serializer and
// analytics values.
package com.jwplayer.internal;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import app.player.InterceptingWebViewClient;

public class PlayerView {
    public interface LicenseProvider {
        String getLicenseKey(Context context);
    }

    public interface Crypto {
        byte[] getPrimaryKey();

        byte[] getSecondaryKey();
    }

    public interface JsonSerializer {
        JSONObject toJson(Object value);
    }

    public Context context;
    public WebView webView;
    public InterceptingWebViewClient webClient;
    public LicenseProvider licenseProvider;
    public Crypto crypto;
    public JsonSerializer jsonSerializer;
    public Object analyticsValues;
}
