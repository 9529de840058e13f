/*
 * Bundles a main-thread executor and a serial executor behind ExecutorSet. Work given to the
 * main-thread executor is posted to a Handler on the main looper. Work given to executeSerial goes
 * to a SerialExecutor that wraps the constructor's executor and runs tasks one after another.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutor;

public class AppExecutors implements ExecutorSet {
  private final Handler mainHandler;
  private final Executor mainThreadExecutor;
  private final SerialExecutor serialExecutor;

  public AppExecutors(final Executor executor) {
    final AppExecutors this_ = this;
    this.mainHandler = new Handler(Looper.getMainLooper());
    // Posts rather than running inline, so a task runs on a later main-loop pass even when it is
    // submitted from the main thread.
    this.mainThreadExecutor = new Executor() {
      @Override
      public void execute(Runnable runnable) {
        this_.postToMainThread(runnable);
      }
    };
    this.serialExecutor = new SerialExecutor(executor);
  }

  @Override
  public Executor getMainThreadExecutor() {
    return mainThreadExecutor;
  }

  @Override
  public void executeSerial(Runnable r) {
    serialExecutor.execute(r);
  }

  @Override
  public SerialExecutor getSerialExecutor() {
    return serialExecutor;
  }


  public void postToMainThread(Runnable r) {
    mainHandler.post(r);
  }
}
