/*
 * Runs RxJava work on an Android Handler's thread by posting each task as a Message, which can be
 * flagged asynchronous so that synchronization barriers do not hold it back. scheduleDirect posts
 * a single task. createWorker returns a worker whose messages carry the worker itself as a token,
 * so one dispose call removes every task that worker still has pending. Each posted task is
 * wrapped in a ScheduledRunnable, which is also the Disposable handed back and which sends
 * anything the task throws to RxJavaPlugins.onError instead of the Looper.
 */
package app.rx.mainthread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;
    /**
     * When true, every posted message is marked asynchronous; the SuppressLint on the posting
     * methods covers the API-level check for setAsynchronous.
     */
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerScheduler.HandlerWorker(handler, async);
    }

    @SuppressLint("NewApi")
    @Override
    public Disposable scheduleDirect(final Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // The plugin hook may return a wrapped task; the wrapped one is what gets posted and run.
        final Runnable decoratedRun = RxJavaPlugins.onSchedule(runnable);
        HandlerScheduler.ScheduledRunnable scheduledRunnable = new HandlerScheduler.ScheduledRunnable(handler, decoratedRun);

        // Obtaining the message with a Runnable makes it the message callback, so the Handler runs
        // it directly and removeCallbacks can later find it by identity.
        Message message = Message.obtain(handler, scheduledRunnable);
        if (async) {
            message.setAsynchronous(true);
        }
        // The delay is truncated to whole milliseconds, e.g. 500 microseconds becomes 0 and the
        // task runs on the next pass of the loop.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduledRunnable;
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;
        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removal only affects a still-pending message; run does not check the flag, so a task
            // already executing finishes anyway.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        private final boolean async;

        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
            if (runnable == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker posts nothing and hands back an already-disposed handle.
            if (disposed) {
                return Disposable.disposed();
            }

            final Runnable decoratedRun = RxJavaPlugins.onSchedule(runnable);

            HandlerScheduler.ScheduledRunnable scheduledRunnable = new HandlerScheduler.ScheduledRunnable(handler, decoratedRun);

            Message message = Message.obtain(handler, scheduledRunnable);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduledRunnable);
                return Disposable.disposed();
            }

            return scheduledRunnable;
        }

        @Override
        public void dispose() {
            // The flag is set before the bulk removal so that a schedule call racing with this
            // sees it on its re-check after posting and removes its own message.
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
