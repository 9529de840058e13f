/*
 * Wraps a requery Scalar in a ScalarDelegate and adds nothing to the delegated calls.
 */
package cf;

import io.requery.query.Scalar;
import io.requery.query.ScalarDelegate;

/**
 * The constructor is package-private, so instances are made within cf, as in WrappedEntityStore.q.
 */
public class ReactiveScalar<E> extends ScalarDelegate<E> {
    ReactiveScalar(Scalar<E> delegate) {
        super(delegate);
    }
}
