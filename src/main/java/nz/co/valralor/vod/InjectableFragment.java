/*
 * Groups the entry point for building activity-retained components with ApplicationInjector's
 * inject contract in one abstract type with no members.
 */
package nz.co.valralor.vod;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class InjectableFragment implements ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent, ApplicationInjector {
}
