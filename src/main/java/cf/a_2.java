package cf;

import zc.h_2;

/**
 * Its only shown subclass is f_2, which wraps a te.a_2 instance.
 */
public abstract class a_2<T> implements te.e_2<T, Object> {
    public abstract <E extends T> h_2<E> g(E entity);

    public abstract <R> h_2<R> h(if_.a_2<te.a_2<T>, R> function);

    public abstract <E extends T> h_2<E> k(E entity);
}
