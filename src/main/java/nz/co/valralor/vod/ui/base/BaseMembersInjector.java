/*
 * Hands a BaseViewModel its dispatcher provider through the setter, after construction rather than
 * through the constructor.
 */
package nz.co.valralor.vod.ui.base;

import di.DispatcherProvider;
import viewmodel.BaseViewModel;

public final class BaseMembersInjector {
  public static void injectBaseField(BaseViewModel instance, DispatcherProvider dispatcher) {
    instance.setDispatcher(dispatcher);
  }
}
