/*
 * Decides whether work requiring a METERED network must wait, reading network state from the
 * shared tracker in Trackers.
 */
package app.work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import app.executor.ExecutorSet;

import trackers.Trackers;

import network.NetworkState;

import model.WorkSpec;

public class NetworkMeteredController extends ConstraintController<NetworkState> {

  private static final String TAG = Logger.tagWithPrefix(
      "NetworkMeteredCtrlr");

  public NetworkMeteredController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context, executorSet).getNetworkStateTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
  }

  @Override
  boolean isConstrained(NetworkState state) {
    // Below API 26 meteredness is not checked, so any connected network satisfies the constraint,
    // and the warning is logged on every evaluation.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      Logger.get().a(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
      return !state.isConnected();
    }

    // Constrained unless the network is both connected and metered.
    return !state.isConnected() || !state.isMetered();
  }
}
