/*
 * Adapts te.a_2 to the ReactiveEntityStore contract. Query results from the wrapped store are
 * re-wrapped element by element into ReactiveResult or ReactiveScalar through n and q. Entity
 * calls are put inside Callables that are passed to zc.h_2.f. The only state is the field b, which
 * is set once in the constructor and read by every method; h passes it to caller functions through
 * w0.
 */
package cf;

import af.n_2;

import java.util.concurrent.Callable;

import ze.b0_2;
import ze.d0_2;
import ze.f0_2;
import ze.h0_2;
import ze.h_2;
import ze.j0_2;

class WrappedEntityStore<T> extends ReactiveEntityStore<T> {
    /**
     * Set once in the constructor; every query, entity call and close goes to this object.
     */
    private final te.a_2<T> b;

    WrappedEntityStore(te.a_2<T> database) {
        // Keeps the result of hf.f_2.d rather than database itself, and w0() returns that result.
        b = hf.f_2.d(database);
    }

    /**
     * Only c uses this helper; it turns the wrapped store's stream of b0_2 results into a stream
     * of ReactiveResult.
     */
    private static <E> n_2<ReactiveResult<E>> n(d0_2<? extends b0_2<E>> source) {
        // Raw cast to n_2 so that C can map each b0_2 into a ReactiveResult. It throws ClassCastException if
        // source is not an n_2.
        return ((n_2) source).C(new if_.a_2<b0_2<E>, ReactiveResult<E>>() {
            @Override
            public ReactiveResult<E> apply(b0_2<E> delegate) {
                return new ReactiveResult<>(delegate);
            }
        });
    }

    /**
     * Both b and d use this helper, so their Integer results reach callers as
     * ReactiveScalar<Integer>.
     */
    private static <E> n_2<ReactiveScalar<E>> q(d0_2<? extends f0_2<E>> source) {
        // Same cast and mapping as n, wrapping each f0_2 into a ReactiveScalar.
        return ((n_2) source).C(new if_.a_2<f0_2<E>, ReactiveScalar<E>>() {
            @Override
            public ReactiveScalar<E> apply(f0_2<E> delegate) {
                return new ReactiveScalar<>(delegate);
            }
        });
    }

    @Override
    public <E extends T> h_2<ReactiveScalar<Integer>> b(Class<E> type) {
        return q(b.b(type));
    }

    @Override
    public <E extends T> h0_2<ReactiveResult<E>> c(Class<E> type, xe.n_2<?, ?>... expressions) {
        return n(b.c(type, expressions));
    }

    @Override
    public void close() {
        // The wrapper holds nothing else, so closing the wrapped store is all there is to release.
        b.close();
    }

    @Override
    public <E extends T> j0_2<ReactiveScalar<Integer>> d(Class<E> type) {
        return q(b.d(type));
    }

    @Override
    public <E extends T> zc.h_2<E> g(E entity) {
        // The call to j is placed inside a Callable handed to zc.h_2.f rather than made while g
        // runs.
        return zc.h_2.f(new Callable<E>() {
            @Override
            public E call() {
                // The cast to E is unchecked because E is erased at runtime, so a wrong type would
                // surface only where the caller uses the result.
                return (E) WrappedEntityStore.this.b.j(entity);
            }
        });
    }

    @Override
    public <R> zc.h_2<R> h(if_.a_2<te.a_2<T>, R> function) {
        // The function is applied lazily to the wrapped store
        return zc.h_2.f(new Callable<R>() {
            @Override
            public R call() {
                return function.apply(WrappedEntityStore.this.w0());
            }
        });
    }

    @Override
    public <E extends T> zc.h_2<E> k(E entity) {
        // Same pattern as g, but calls i on the wrapped instance.
        return zc.h_2.f(new Callable<E>() {
            @Override
            public E call() {
                return (E) WrappedEntityStore.this.b.i(entity);
            }
        });
    }

    @Override
    public te.a_2<T> w0() {
        return b;
    }
}
