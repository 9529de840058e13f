/*
 * Wraps an RxJava BehaviorSubject as a Subject and forwards every signal, subscription and status
 * query to it, so each subscriber gets the latest value and then later ones. The wrapper adds
 * isTerminated, which an owner checks before reuse, because a terminated BehaviorSubject ignores
 * further onNext calls.
 */
package subjects

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * A subject that replays its latest value to new subscribers and tells whether it has terminated,
 * so its owner can replace it after an error or completion.
 */
class ValueSubject<T : Any> private constructor(private val subject: BehaviorSubject<T>) : Subject<T>() {

    /**
     * This is true after either onError or onComplete. From then on, new subscribers get only the
     * terminal signal, not the last value.
     */
    fun isTerminated(): Boolean = subject.hasThrowable() || subject.hasComplete()

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)
    override fun onSubscribe(d: Disposable) = subject.onSubscribe(d)
    override fun onNext(t: T) = subject.onNext(t)
    override fun onError(e: Throwable) = subject.onError(e)
    override fun onComplete() = subject.onComplete()
    override fun hasObservers(): Boolean = subject.hasObservers()
    override fun hasThrowable(): Boolean = subject.hasThrowable()
    override fun hasComplete(): Boolean = subject.hasComplete()
    override fun getThrowable(): Throwable? = subject.throwable

    companion object {
        @JvmStatic
        fun <T : Any> create(): ValueSubject<T> = ValueSubject(BehaviorSubject.create())
    }
}
