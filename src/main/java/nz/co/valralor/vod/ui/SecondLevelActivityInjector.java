/*
 * Declares the injection entry point for a SecondLevelActivity's members.
 */
package nz.co.valralor.vod.ui;

public interface SecondLevelActivityInjector {
  void inject(SecondLevelActivity secondLevelActivity);
}
