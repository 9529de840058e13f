package app.work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import app.executor.ExecutorSet;

import trackers.Trackers;

import network.NetworkState;

import model.WorkSpec;

/**
 * Decides whether work requiring an unmetered network must wait, reading network state from the
 * shared tracker in Trackers.
 */
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

  public NetworkUnmeteredController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context, executorSet).getNetworkStateTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    // TEMPORARILY_UNMETERED counts only on API 30 and above; on older versions such specs are not
    // handled by this controller.
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED ||
        ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED );
  }

  @Override
  boolean isConstrained(NetworkState state) {
    // Constrained when disconnected or when the network is metered.
    return !state.isConnected() || state.isMetered();
  }
}
