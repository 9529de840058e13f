/*
 * Builds a ShowViewModel by passing seven dependencies, including the SavedStateHandle, straight
 * to its constructor in the same order. The method is static, so callers need no factory instance,
 * and each call returns a new view model.
 */
package ui.show;

import androidx.lifecycle.SavedStateHandle;

import cache.ShowCache;
import cache.ShowLoader;
import di.DispatcherProvider2;
import config.ConfigApiRepository;
import profile.ProfileApiRepository;
import showrepo.ShowFlowRepository;
import inject.Provider;

import nz.co.valralor.vod.ui.show.ShowViewModel;

public final class ShowViewModelFactory implements Provider<ShowViewModel> {
  public static ShowViewModel newShowViewModel(ShowFlowRepository showFlowRepository,
      ProfileApiRepository profileApiRepository, ConfigApiRepository configApiRepository,
      ShowLoader showLoader, ShowCache showCache, DispatcherProvider2 dispatcherProvider,
      SavedStateHandle handle) {
    return new ShowViewModel(showFlowRepository, profileApiRepository, configApiRepository, showLoader, showCache, dispatcherProvider, handle);
  }
}
