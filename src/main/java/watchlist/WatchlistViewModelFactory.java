/*
 * Builds a WatchlistViewModel from a repository, a show loader and a dispatcher provider, passed
 * in the constructor's order. It holds no state and returns a new instance on every call.
 */
package watchlist;

import cache.ShowLoader;
import di.DispatcherProvider2;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.watchlist.WatchlistViewModel;

public final class WatchlistViewModelFactory {
  public static WatchlistViewModel create(ShowFlowRepository repository, ShowLoader watchlist, DispatcherProvider2 dispatcherProvider) {
    return new WatchlistViewModel(repository, watchlist, dispatcherProvider);
  }
}
