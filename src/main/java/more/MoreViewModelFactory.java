/*
 * Creates a MoreViewModel, which needs only the dispatcher provider.
 */
package more;

import di.DispatcherProvider2;
import nz.co.valralor.vod.ui.more.MoreViewModel;

public final class MoreViewModelFactory {
  public static MoreViewModel create(DispatcherProvider2 dispatcherProvider) {
    return new MoreViewModel(dispatcherProvider);
  }
}
