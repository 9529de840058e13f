/*
 * Decides whether work requiring a NOT_ROAMING network must wait, reading network state from the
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

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

  private static final String TAG = Logger.tagWithPrefix(
      "NetworkNotRoamingCtrlr");

  public NetworkNotRoamingController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context, executorSet).getNetworkStateTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
  }

  @Override
  boolean isConstrained(NetworkState state) {
    // Below API 24 roaming is not checked, so any connected network satisfies the constraint, and
    // the warning is logged on each evaluation.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      Logger.get().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
      return !state.isConnected();
    }

    // Constrained unless the network is connected and not roaming.
    return !state.isConnected() || !state.isNotRoaming();
  }
}
