/*
 * Supplies the main-thread scheduler, an asynchronous HandlerScheduler on the main Looper, passing
 * it through the RxAndroidPlugins hooks once at initialisation and again on every lookup.
 */
package app.rx.mainthread;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;

public final class MainThreadScheduler {

    private static final Scheduler MAIN_SCHEDULER = RxAndroidPlugins.initMainThreadScheduler(() -> createMainScheduler());

    private static Scheduler createMainScheduler() {
        return MainThreadHolder.SCHEDULER;
    }

    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_SCHEDULER);
    }

    private static final class MainThreadHolder {
        /**
         * The holder class delays creating the Handler until the scheduler is first asked for.
         */
        static final Scheduler SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }
}
