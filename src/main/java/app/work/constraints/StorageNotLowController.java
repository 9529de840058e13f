/*
 * Decides whether work needing storage that is not low must wait, using the shared storage-not-low
 * tracker from Trackers. A requesting spec stays constrained while the tracked value is false.
 */
package app.work.constraints;

import android.content.Context;

import app.executor.ExecutorSet;

import trackers.Trackers;

import model.WorkSpec;

public class StorageNotLowController extends ConstraintController<Boolean> {

  public StorageNotLowController(Context context,
      ExecutorSet executorSet) {
    super(Trackers.getInstance(context,
        executorSet).getStorageNotLowTracker());
  }

  @Override
  boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.isStorageNotLow();
  }

  @Override
  boolean isConstrained(Boolean tookAction) {
    return !tookAction;
  }
}
