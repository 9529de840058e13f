/*
 * Abstracts the executors callers need: one for the main thread and one serial queue.
 */
package app.executor;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutor;

public interface ExecutorSet {
  Executor getMainThreadExecutor();

  void executeSerial(Runnable runnable);

  SerialExecutor getSerialExecutor();
}
