// Stand-in for Google Play services' Task (not served here): the finished result of an operation;
// listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
  private final T result;
  private final Exception exception;

  Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public boolean isComplete() {
    return true;
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public T getResult() {
    if (exception != null) {
      throw new IllegalStateException(exception);
    }
    return result;
  }

  public Exception getException() {
    return exception;
  }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    return this;
  }
}
