package cf;

import io.requery.query.Scalar;
import io.requery.query.ScalarDelegate;

/**
 * The constructor is package-private, so instances are made within cf, as in f_2.q.
 */
public class c_2<E> extends ScalarDelegate<E> {
    c_2(Scalar<E> delegate) {
        super(delegate);
    }
}
