/*
 * Declares one call that takes a BaseActivity and returns nothing, for injection.
 */
package nz.co.valralor.vod.ui.base;

public interface BaseActivityInjector {
  void inject(BaseActivity baseActivity);
}
