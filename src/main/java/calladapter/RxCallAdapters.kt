/*
 * Static factories for RxJava 3 Retrofit call adapter factories.
 */
package calladapter

import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.CallAdapter
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.util.concurrent.Executor

/**
 * Retrofit call adapters that return RxJava types.
 */
object RxCallAdapters {
    /**
     * No scheduler is set, so a request runs on the thread that subscribes to it.
     */
    @JvmStatic
    fun create(): CallAdapter.Factory = RxJava3CallAdapterFactory.create()

    /**
     * Requests run on the given executor.
     */
    @JvmStatic
    fun createWithExecutor(executor: Executor): CallAdapter.Factory =
        RxJava3CallAdapterFactory.createWithScheduler(Schedulers.from(executor))
}
