/*
 * Builds the application-wide dependency component when it is first needed, and uses it to inject
 * the application during onCreate. generatedComponent delegates to the manager held in
 * lazyComponent, and that manager runs the generated builder. injectOnce casts the component to
 * ApplicationInjector and injects this instance as a MobileApp, and a flag makes later calls do
 * nothing.
 */
package nz.co.valralor.vod;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that builds its component lazily and injects itself on creation.
 */
public abstract class InjectableApplication extends MediaApp implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    /**
     * The manager calls this supplier only when a component is first requested; it passes this
     * application to the context module so bindings can reach the application Context.
     */
    private final ApplicationComponentManager lazyComponent = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerMobileAppComponent.builder()
                            .setVodModule(new ApplicationContextModule(InjectableApplication.this))
                            .build();
                }
            });

    /**
     * Injects the application only on the first call.
     */
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant call made during injection returns
            // without injecting a second time.
            injected = true;
            ((ApplicationInjector) generatedComponent())
                    .inject((MobileApp) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        injectOnce();  // Runs before the superclass's onCreate
        super.onCreate();
    }

    /**
     * Returns the same manager on every call, so all callers share one component.
     */
    public final ApplicationComponentManager componentManager() {
        return lazyComponent;
    }
}
