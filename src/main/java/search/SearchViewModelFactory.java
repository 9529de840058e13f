/*
 * Builds a new SearchViewModel on every call from the show repository and the dispatcher provider,
 * in that constructor order.
 */
package search;

import di.DispatcherProvider2;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.search.SearchViewModel;

public final class SearchViewModelFactory {
  public static SearchViewModel create(ShowFlowRepository repository, DispatcherProvider2 dispatcherProvider) {
    return new SearchViewModel(repository, dispatcherProvider);
  }
}
