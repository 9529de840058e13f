/*
 * An abstract requery EntityStore over entities of type T, with Object as its second type
 * parameter. Its Single comes from RxJava 2 (io.reactivex), not RxJava 3.
 */
package cf;

import io.reactivex.Single;
import io.requery.BlockingEntityStore;
import io.requery.EntityStore;
import io.requery.util.function.Function;

/**
 * Its only shown subclass is WrappedEntityStore, which wraps a te.a_2 instance.
 */
public abstract class ReactiveEntityStore<T> implements EntityStore<T, Object> {
    public abstract <E extends T> Single<E> g(E entity);

    public abstract <R> Single<R> h(Function<BlockingEntityStore<T>, R> function);

    public abstract <E extends T> Single<E> k(E entity);
}
