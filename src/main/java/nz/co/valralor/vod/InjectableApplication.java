package nz.co.valralor.vod;

/**
 * Base application that builds its component lazily and injects itself on creation.
 */
abstract class InjectableApplication extends MediaApp implements xc.c_2 {

    private boolean injected = false;

    private final uc.d_2 lazyComponent = new uc.d_2(
            new uc.e_2() {
                @Override
                public Object get() {
                    return DaggerMobileAppComponent.builder()
                            .module(new vc.a_2(InjectableApplication.this))
                            .build();
                }
            });

    /**
     * Injects the application only on the first call.
     */
    protected void injectOnce() {
        // The flag is set before inject runs, so a nested call during injection cannot inject a
        // second time.
        if (!injected) {
            injected = true;
            ((ApplicationInjector) g())
                    .inject((MobileApp) xc.e_2.a(this));
        }
    }

    @Override
    public final Object g() {
        return getLazyComponent().g();
    }

    @Override
    public void onCreate() {
        // The members must be injected before MediaApp's onCreate runs, because that code may use
        // them.
        injectOnce();  // Runs before the superclass's onCreate
        super.onCreate();
    }

    public final uc.d_2 getLazyComponent() {
        return lazyComponent;
    }
}
