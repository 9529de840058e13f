// Stand-in for AndroidX MediaRouter (not served here): makes the route dialogs of a button. The
// button here picks routes itself (see MediaRouteButton), so the factory has nothing to make.
package androidx.mediarouter.app;

public class MediaRouteDialogFactory {
  private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

  public static MediaRouteDialogFactory getDefault() {
    return DEFAULT;
  }
}
