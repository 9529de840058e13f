/*
 * Creates a DashboardViewModel from its four dependencies, passing them straight to the
 * constructor in the same order; the factory holds no state.
 */
package dash;

import cache.EpisodeHistoryCache;
import cache.ShowCache;
import cache.ShowLoader;
import di.DispatcherProvider2;
import nz.co.valralor.vod.ui.dash.DashboardViewModel;

public final class DashboardViewModelFactory {
  public static DashboardViewModel create(DispatcherProvider2 dispatcherProvider, ShowLoader watchlist, ShowCache watchStateHistory, EpisodeHistoryCache episodesHistory) {
    return new DashboardViewModel(dispatcherProvider, watchlist, watchStateHistory, episodesHistory);
  }
}
