// Stand-in for AndroidX MediaRouter (not served here): the router of media routes. It offers no
// routes: the cast devices in range are the Cast stand-in's (CastContext), which MediaRouteButton
// reaches without a route. Callbacks are kept until removed.
package androidx.mediarouter.media;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
  private final List<Callback> callbacks = new ArrayList<>();

  public List<RouteInfo> getRoutes() {
    return Collections.emptyList();
  }

  public void selectRoute(RouteInfo route) {
  }

  public void unselect(int reason) {
  }

  /**
   * Ignores selector and flags, and lists a callback again if it is added twice; MediaRouter keeps
   * one entry per callback.
   */
  public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
    callbacks.add(callback);
  }

  public void removeCallback(Callback callback) {
    callbacks.remove(callback);
  }

  public abstract static class Callback {
    public void onRouteAdded(MediaRouter router, RouteInfo route) {
    }

    public void onRouteChanged(MediaRouter router, RouteInfo route) {
    }

    public void onRouteRemoved(MediaRouter router, RouteInfo route) {
    }
  }

  /** A route: its name and the extras its provider attached. */
  public static final class RouteInfo {
    private final String name;
    private final Bundle extras;

    RouteInfo(String name, Bundle extras) {
      this.name = name;
      this.extras = extras;
    }

    public String getName() {
      return name;
    }

    public Bundle getExtras() {
      return extras;
    }
  }
}
