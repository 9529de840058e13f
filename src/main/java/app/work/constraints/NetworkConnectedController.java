/*
 * Decides whether work requiring a CONNECTED network must wait, reading the shared network state
 * tracker from Trackers.
 */
package app.work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import app.executor.ExecutorSet;

import trackers.Trackers;

import network.NetworkState;

import model.WorkSpec;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

  public NetworkConnectedController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context,
        executorSet).getNetworkStateTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
  }

  @Override
  boolean isConstrained(NetworkState state) {
    // From API 26 the network must also be validated, not just connected; older versions check
    // connectivity alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return !state.isConnected() || !state.isValidated();
    }
    return !state.isConnected();
  }
}
