/*
 * Wraps an RxJava SingleSubject so that one object is both a Single that subscribers read and a
 * SingleObserver that feeds it. Every call goes straight to the wrapped subject, which caches its
 * one success or error and replays it to later subscribers.
 */
package subjects

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.SingleSubject

/**
 * A single-value subject that caches its value; after an error it is terminated and its owner
 * replaces it with a new one.
 */
class SingleValueSubject<T : Any> private constructor(private val subject: SingleSubject<T>) : Single<T>(), SingleObserver<T> {

    /**
     * Only an error counts as terminated. After a success this stays false, and the cached value
     * keeps being served.
     */
    fun isTerminated(): Boolean = subject.hasThrowable()

    override fun subscribeActual(observer: SingleObserver<in T>) = subject.subscribe(observer)
    override fun onSubscribe(d: Disposable) = subject.onSubscribe(d)
    override fun onSuccess(t: T) = subject.onSuccess(t)
    override fun onError(e: Throwable) = subject.onError(e)

    companion object {
        @JvmStatic
        fun <T : Any> create(): SingleValueSubject<T> = SingleValueSubject(SingleSubject.create())
    }
}
