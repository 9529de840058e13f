// Stand-in for AndroidX MediaRouter (not served here): the action provider that makes a cast
// button.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

/**
 * Lacks the setRouteSelector and setDialogFactory that MediaRouter's provider has.
 */
public class MediaRouteActionProvider extends ActionProvider {

  public MediaRouteActionProvider(Context context) {
    super(context);
  }

  public MediaRouteButton onCreateMediaRouteButton() {
    return new MediaRouteButton(getContext());
  }

  @Override
  public View onCreateActionView() {
    return onCreateMediaRouteButton();
  }
}
