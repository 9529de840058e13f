/*
 * Creates a LiveTvViewModel from the show flow repository, the flow-based config repository and
 * the dispatcher provider, in constructor order.
 */
package live;

import config.ConfigApiRepository;
import di.DispatcherProvider2;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.live.tv.LiveTvViewModel;

public final class LiveTvViewModelFactory {
  public static LiveTvViewModel create(ShowFlowRepository repository, ConfigApiRepository configRepository, DispatcherProvider2 dispatcherProvider) {
    return new LiveTvViewModel(repository, configRepository, dispatcherProvider);
  }
}
