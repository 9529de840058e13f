/*
 * Gives the fully qualified class name of AcknowledgementsViewModel as a string key.
 */
package acknowledgements;

public final class AcknowledgementsViewModelKey {
  public static String key() {
    return "nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel";
  }
}
