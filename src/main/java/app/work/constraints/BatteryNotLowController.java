/*
 * Decides whether work needing a not-low battery must wait, using the shared battery-not-low
 * tracker from Trackers. A spec that requests the constraint stays constrained while the tracked
 * value is false.
 */
package app.work.constraints;

import android.content.Context;

import app.executor.ExecutorSet;

import trackers.Trackers;

import model.WorkSpec;

public class BatteryNotLowController extends ConstraintController<Boolean> {

  public BatteryNotLowController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context,
        executorSet).getBatteryNotLowTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.isBatteryNotLow();
  }

  @Override
  boolean isConstrained(Boolean state) {
    return !state;
  }
}
