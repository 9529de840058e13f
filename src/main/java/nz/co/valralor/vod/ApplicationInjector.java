/*
 * Contract for member-injecting a MobileApp; InjectableApplication calls it once during startup.
 */
package nz.co.valralor.vod;

public interface ApplicationInjector {
    void inject(MobileApp mobileApp);
}
