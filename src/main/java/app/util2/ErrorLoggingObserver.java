package app.util2;

import android.content.Context;

import logging.Logger;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * One observer for several reactive types: only errors are acted on, by logging them, and every
 * other signal is ignored.
 */
public class ErrorLoggingObserver<T> implements SingleObserver<T>,
        Observer<T>, CompletableObserver {

    private final Context context;

    /**
     * Create a new ErrorLoggingObserver.
     */
    public ErrorLoggingObserver() {
        this(null);
    }

    /**
     * Create a new ErrorLoggingObserver.
     *
     * @param context Context kept by this observer.
     */
    public ErrorLoggingObserver(final Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(final Disposable disposable) {
        // Nothing to do here...
    }

    @Override
    public void onSuccess(final T t) {
        // Nothing to do here...
    }

    @Override
    public void onError(final Throwable throwable) {
        // The throwable is logged alongside its message, so one without a message still carries
        // its stack trace.
        Logger.log("Error", throwable, "Error: %s", throwable.getMessage());
    }

    @Override
    public void onComplete() {
        // Nothing to do here...
    }

    @Override
    public void onNext(final T t) {
        // Nothing to do here...
    }
}
