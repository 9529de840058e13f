/*
 * Builds a new PrivacyPolicyViewModel on every call and passes the dispatcher provider to its
 * constructor.
 */
package privacy;

import di.DispatcherProvider2;
import nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel;

public final class PrivacyPolicyViewModelFactory {
  public static PrivacyPolicyViewModel create(DispatcherProvider2 dispatcherProvider) {
    return new PrivacyPolicyViewModel(dispatcherProvider);
  }
}
