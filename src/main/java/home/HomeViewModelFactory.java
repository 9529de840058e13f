/*
 * Creates a HomeViewModel from its six dependencies in constructor order. Here dispatcherProvider
 * comes last, whereas DashboardViewModelFactory passes it first.
 */
package home;

import cache.EpisodeHistoryCache;
import cache.ShowCache;
import cache.ShowLoader;
import di.DispatcherProvider2;
import profile.ProfileApiRepository;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.home.HomeViewModel;

public final class HomeViewModelFactory {
  public static HomeViewModel create(ShowFlowRepository repository, ProfileApiRepository profileRepository, ShowLoader watchlist, ShowCache watchStateHistory, EpisodeHistoryCache episodesHistory, DispatcherProvider2 dispatcherProvider) {
    return new HomeViewModel(repository, profileRepository, watchlist, watchStateHistory, episodesHistory, dispatcherProvider);
  }
}
