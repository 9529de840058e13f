/*
 * Declares the view-model component's two lookups: getViewModelMap maps class names, as the key
 * classes return them, to providers, and getViewModelFactoryMap maps names to untyped objects.
 */
package nz.co.valralor.vod;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;

import javax.inject.Provider;

/**
 * The view-model component: one provider per view model, keyed by the view model's class name.
 */
public abstract class MobileAppBase implements ViewModelComponent, GeneratedComponent {
  public abstract Map<String, Provider<ViewModel>> getViewModelMap();

  public abstract Map<String, Object> getViewModelFactoryMap();
}
