/*
 * Returns PrivacyPolicyViewModel's class name, which is its key in the view-model map.
 */
package privacy;

public final class PrivacyPolicyViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel";
  }
}
