/*
 * Gathers the Hilt activity component, its view-model factory entry points and the app's three
 * activity injector interfaces into one abstract type that adds no members, so an implementer must
 * provide every method these interfaces declare.
 */
package nz.co.valralor.vod;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import nz.co.valralor.vod.ui.MainActivityInjector;
import nz.co.valralor.vod.ui.SecondLevelActivityInjector;
import nz.co.valralor.vod.ui.base.BaseActivityInjector;

public abstract class AbstractVodActivity implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        HiltViewModelFactory.ActivityCreatorEntryPoint, GeneratedComponent,
        MainActivityInjector, SecondLevelActivityInjector, BaseActivityInjector {
}
