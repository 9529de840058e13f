// Stand-in for Firebase Cloud Messaging (not served here): a push message read from the extras
// it arrives with. Keys "from" and "google.message_id" give its sender and id;
// "gcm.notification.title" / "gcm.notification.body" its notification; every other key that does
// not start with "google." or "gcm." is data. Tests build one with Builder(to).setData(map).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
  private final Bundle extras;

  public RemoteMessage(Bundle extras) {
    this.extras = new Bundle(extras);
  }

  public String getFrom() {
    return extras.getString("from");
  }

  public String getMessageId() {
    return extras.getString("google.message_id");
  }

  public Map<String, String> getData() {
    Map<String, String> data = new LinkedHashMap<>();
    for (String key : extras.keySet()) {
      Object value = extras.get(key);
      // Besides the prefixed keys, only "from" is left out; the SDK also drops "message_type" and
      // "collapse_key". For example, extras {from, google.message_id, gcm.notification.title, k=v}
      // give data {k=v}.
      if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
        data.put(key, value.toString());
      }
    }
    return data;
  }

  public Notification getNotification() {
    String title = extras.getString("gcm.notification.title");
    String body = extras.getString("gcm.notification.body");
    return title == null && body == null ? null : new Notification(title, body);
  }

  @Override
  public String toString() {
    return "RemoteMessage{from=" + getFrom() + ", id=" + getMessageId() + ", data=" + getData() + "}";
  }

  public static class Notification {
    private final String title;
    private final String body;

    Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }

  public static class Builder {
    private final Bundle extras = new Bundle();

    public Builder(String to) {
      extras.putString("google.to", to);
    }

    public Builder setMessageId(String messageId) {
      extras.putString("google.message_id", messageId);
      return this;
    }

    public Builder setData(Map<String, String> data) {
      for (Map.Entry<String, String> entry : data.entrySet()) {
        extras.putString(entry.getKey(), entry.getValue());
      }
      return this;
    }

    public Builder addData(String key, String value) {
      extras.putString(key, value);
      return this;
    }

    public RemoteMessage build() {
      return new RemoteMessage(extras);
    }
  }
}
