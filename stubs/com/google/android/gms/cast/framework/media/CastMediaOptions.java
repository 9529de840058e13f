// Stand-in for the Google Cast sender SDK (not served here): the media options of the cast framework.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
  private final NotificationOptions notificationOptions;

  private CastMediaOptions(NotificationOptions notificationOptions) {
    this.notificationOptions = notificationOptions;
  }

  public NotificationOptions getNotificationOptions() {
    return notificationOptions;
  }

  public static class Builder {
    private NotificationOptions notificationOptions;

    public Builder setNotificationOptions(NotificationOptions notificationOptions) {
      this.notificationOptions = notificationOptions;
      return this;
    }

    public CastMediaOptions build() {
      return new CastMediaOptions(notificationOptions);
    }
  }
}
