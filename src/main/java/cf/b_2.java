package cf;

import af.n_2;
import af.q_2;

import ze.b0_2;
import ze.c0_2;

/**
 * t() casts the inherited field b to q_2, so that delegate must implement q_2.
 */
public class b_2<E> extends c0_2<E> implements q_2 {
    b_2(b0_2<E> delegate) {
        super(delegate);
    }

    @Override
    public n_2 t() {
        return ((q_2) b).t();
    }
}
