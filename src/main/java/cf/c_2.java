package cf;

import ze.f0_2;
import ze.g0_2;

/**
 * The constructor is package-private, so instances are made within cf, as in f_2.q.
 */
public class c_2<E> extends g0_2<E> {
    c_2(f0_2<E> delegate) {
        super(delegate);
    }
}
