/*
 * Builds a CategoriesViewModel, passing the show repository and the dispatcher provider to its
 * constructor in that order. Every call returns a new instance.
 */
package categories;

import di.DispatcherProvider2;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.categories.CategoriesViewModel;

public final class CategoriesViewModelFactory {
  public static CategoriesViewModel create(ShowFlowRepository repository, DispatcherProvider2 dispatcherProvider) {
    return new CategoriesViewModel(repository, dispatcherProvider);
  }
}
