/*
 * Builds a CategoryViewModel, passing the repository, the dispatcher provider and the saved state
 * to its constructor in that order. Every call returns a new instance.
 */
package category;

import androidx.lifecycle.SavedStateHandle;
import di.DispatcherProvider2;
import showrepo.ShowFlowRepository;
import nz.co.valralor.vod.ui.category.CategoryViewModel;

public final class CategoryViewModelFactory {
  public static CategoryViewModel create(ShowFlowRepository repository, DispatcherProvider2 dispatcherProvider, SavedStateHandle state) {
    return new CategoryViewModel(repository, dispatcherProvider, state);
  }
}
