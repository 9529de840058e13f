// Stand-in for the Google Cast sender SDK (not served here): sets up a cast button with the routes of the shared context.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
  private CastButtonFactory() {
  }

  public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
  }
}
