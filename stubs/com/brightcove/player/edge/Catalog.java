// Stand-in for the Brightcove player SDK's catalog (video metadata lookup). It GETs
// videos/{videoId} under the app's endpoint setting (served by the content stand-in server) with
// OkHttp, parses the JSON with Gson into a Video and answers on the main thread through its event
// emitter, so an emitter turned off or disabled gets no answer.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import app.session.AppConfig;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.HttpRequestConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Catalog {
  private static final String RESPONSE = "catalogResponse";
  private static final OkHttpClient HTTP = new OkHttpClient();
  private static final Type PROPERTIES = new TypeToken<Map<String, Object>>() {}.getType();

  private final EventEmitter eventEmitter;
  private final String accountId;
  private final String policy;

  private Catalog(EventEmitter eventEmitter, String accountId, String policy) {
    this.eventEmitter = eventEmitter;
    this.accountId = accountId;
    this.policy = policy;
    eventEmitter.on(RESPONSE, this::answer);
  }

  /** The query parameters of config are added to the request. */
  public void findVideoByID(String videoId, HttpRequestConfig config, VideoListener listener) {
    HttpUrl.Builder url = HttpUrl.get(AppConfig.INSTANCE.getEndpointUrl()).newBuilder()
        .addPathSegment("videos").addPathSegment(videoId);
    for (Map.Entry<String, String> parameter : config.getQueryParameters().entrySet()) {
      url.addQueryParameter(parameter.getKey(), parameter.getValue());
    }
    Request request = new Request.Builder().url(url.build())
        .header("BCOV-Account", accountId).header("BCOV-Policy", policy).build();
    HTTP.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        post(listener, "error", String.valueOf(e));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String body;
        try (ResponseBody responseBody = response.body()) {
          body = responseBody.string();
        }
        // A refusal answers with the server's text, e.g. its access policy message.
        if (!response.isSuccessful()) {
          post(listener, "error", body.isEmpty() ? "HTTP " + response.code() : body);
          return;
        }
        try {
          post(listener, "video", parse(body));
        } catch (RuntimeException e) {
          post(listener, "error", String.valueOf(e));
        }
      }
    });
  }

  /** The video's JSON properties (id, name, duration in ms) and its "sources" list. */
  @SuppressWarnings("unchecked")
  private static Video parse(String body) {
    // The video is made only from the raw JSON properties and the sources list here. The SDK's
    // parser also builds other fields, such as cue points and text tracks.
    Map<String, Object> properties = new Gson().fromJson(body, PROPERTIES);
    List<Source> sources = new ArrayList<>();
    for (Object source : (List<?>) properties.remove("sources")) {
      sources.add(new Source((Map<String, Object>) source));
    }
    return new Video(properties, sources);
  }

  private void post(VideoListener listener, String key, Object value) {
    Map<String, Object> properties = new HashMap<>();
    properties.put("catalog", this);
    properties.put("listener", listener);
    properties.put(key, value);
    new Handler(Looper.getMainLooper()).post(() -> eventEmitter.emit(RESPONSE, properties));
  }

  private void answer(Event event) {
    if (event.properties.get("catalog") != this) {
      return;
    }
    VideoListener listener = (VideoListener) event.properties.get("listener");
    Video video = (Video) event.properties.get("video");
    if (video != null) {
      listener.onVideo(video);
    } else {
      listener.onError((String) event.properties.get("error"));
    }
  }

  public static class Builder {
    private final EventEmitter eventEmitter;
    private final String accountId;
    private String policy;

    public Builder(EventEmitter eventEmitter, String accountId) {
      this.eventEmitter = eventEmitter;
      this.accountId = accountId;
    }

    public Builder setPolicy(String policy) {
      this.policy = policy;
      return this;
    }

    public Catalog build() {
      return new Catalog(eventEmitter, accountId, policy);
    }
  }
}
