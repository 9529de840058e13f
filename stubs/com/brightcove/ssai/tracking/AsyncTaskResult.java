// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: what a background task
// ends with, a result or an error.
package com.brightcove.ssai.tracking;

public final class AsyncTaskResult<R, E> {
  private final R result;
  private final E error;

  private AsyncTaskResult(R result, E error) {
    this.result = result;
    this.error = error;
  }

  public static <R, E> AsyncTaskResult<R, E> create(R result, E error) {
    return new AsyncTaskResult<>(result, error);
  }

  public R getResult() {
    return result;
  }

  public E getError() {
    return error;
  }
}
