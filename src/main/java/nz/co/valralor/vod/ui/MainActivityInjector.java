/*
 * Declares the injection entry point that fills in a MainActivity's members.
 */
package nz.co.valralor.vod.ui;

public interface MainActivityInjector {
  void inject(MainActivity mainActivity);
}
