package cf;

import java.util.Set;

import te.m_2;
import te.n_2;

import xe.q_2;

final class e_2 implements if_.c_2<n_2> {
    private final se.c_2<Set<q_2<?>>> b = se.a_2.<Set<q_2<?>>>s().q();
    private final se.c_2<Set<q_2<?>>> c = se.a_2.<Set<q_2<?>>>s().q();

    @Override
    public n_2 get() {
        // Each get() returns a new n_2. It forwards sets passed to c() into b and sets passed to
        // d() into c. The other four callbacks ignore their input.
        return new n_2() {
            @Override
            public void c(Set<q_2<?>> set) {
                e_2.this.b.onNext(set);
            }

            @Override
            public void d(Set<q_2<?>> set) {
                e_2.this.c.onNext(set);
            }

            @Override
            public void e(Set<q_2<?>> set) {}

            @Override
            public void g(m_2 change) {}

            @Override
            public void i(Set<q_2<?>> set) {}

            @Override
            public void j(m_2 change) {}
        };
    }
}
