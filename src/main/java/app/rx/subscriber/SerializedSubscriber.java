/*
 * Wraps a Subscriber so that onNext, onError and onComplete calls arriving from several threads
 * reach the downstream one at a time and in order. The first caller to find no emission in
 * progress sets emitting under the lock and calls the downstream directly. Callers that arrive
 * while it is running append their signal to a queue instead, and the emitter drains that queue
 * after its own onNext. The wrapper also serves as the downstream's Subscription and passes
 * request and cancel straight through to the upstream.
 */
package app.rx.subscriber;

import io.reactivex.rxjava3.core.FlowableSubscriber;

import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SerializedSubscriber<T>
        implements FlowableSubscriber<T>, Subscription {

    final Subscriber<? super T> downstream;
    final boolean delayError;

    AppendOnlyLinkedArrayList<Object> queue;

    /**
     * done is volatile so it can be checked before taking the lock; emitting and queue are only
     * read or written while holding the lock on this.
     */
    volatile boolean done;
    boolean emitting;

    Subscription upstream;

    public SerializedSubscriber(Subscriber<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedSubscriber(Subscriber<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.validate(upstream, subscription)) {
            upstream = subscription;
            downstream.onSubscribe(this);
        }
    }

    /**
     * Each pass swaps the queue out under the lock, so signals that arrive during delivery start a
     * fresh queue that the next pass picks up.
     */
    void drainQueue() {
        AppendOnlyLinkedArrayList<Object> queue;

        for (; ; ) {
            synchronized (this) {
                queue = this.queue;
                // emitting is cleared inside the lock, so a racing producer either sees it still
                // set and queues its signal, or sees it clear and emits itself.
                if (queue == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }

            // Draining stops once accept reports a terminal signal, and emitting stays set so
            // nothing more is delivered.
            if (queue.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            // While another thread is emitting, completion is queued behind the values already
            // waiting and is delivered when the drain reaches it.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = this.queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean callOnError;
        synchronized (this) {
            // A second terminal error is not forwarded downstream and goes to the global handler
            // instead.
            if (done) {
                callOnError = true;
            } else {
                if (emitting) {
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = this.queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        this.queue = q;
                    }
                    Object err = NotificationLite.error(t);
                    // With delayError the error waits behind the queued values; otherwise setFirst
                    // puts it in the first slot, e.g. queue [a, b] lets the drain deliver the
                    // error at once and stop.
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }

                done = true;
                emitting = true;
                callOnError = false;
            }
        }

        if (callOnError) {
            RxJavaPlugins.onError(t);
        } else {
            downstream.onError(t);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null value cancels the upstream and is turned into an error for the downstream.
        if (t == null) {
            upstream.cancel();
            onError(ExceptionHelper.createNullPointerException("onNext called with a null value."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = this.queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);

        // Delivers whatever other threads queued while this value was being emitted.
        drainQueue();
    }
}
