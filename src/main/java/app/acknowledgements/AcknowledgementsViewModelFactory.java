/*
 * Builds an AcknowledgementsViewModel from the dispatcher provider it is given. Every call returns
 * a new instance.
 */
package app.acknowledgements;

import di.DispatcherProvider2;
import nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel;

public final class AcknowledgementsViewModelFactory {
  public static AcknowledgementsViewModel create(DispatcherProvider2 dispatcherProvider) {
    return new AcknowledgementsViewModel(dispatcherProvider);
  }
}
