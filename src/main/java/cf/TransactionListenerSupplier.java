/*
 * Supplies requery transaction listeners that publish the set of entity types from each commit or
 * rollback into two subjects. Every listener handed out by one supplier shares those two subjects.
 * They are PublishSubjects, so only subscribers present when a commit or rollback happens receive
 * its set, and nothing is replayed.
 */
package cf;

import java.util.Set;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.requery.TransactionIsolation;
import io.requery.TransactionListener;
import io.requery.meta.Type;
import io.requery.util.function.Supplier;

final class TransactionListenerSupplier implements Supplier<TransactionListener> {
    /**
     * toSerialized makes onNext calls take turns, since listeners from separate transactions may
     * emit at the same time from different threads.
     */
    private final Subject<Set<Type<?>>> commitSubject = PublishSubject.<Set<Type<?>>>create().toSerialized();
    private final Subject<Set<Type<?>>> rollbackSubject = PublishSubject.<Set<Type<?>>>create().toSerialized();

    @Override
    public TransactionListener get() {
        // Each get() returns a new listener. It forwards sets passed to afterCommit() into
        // commitSubject and sets passed to afterRollback() into rollbackSubject. The other four
        // callbacks ignore their input.
        return new TransactionListener() {
            @Override
            public void afterCommit(Set<Type<?>> set) {
                // Goes through the outer instance's subject, so commits from every listener feed
                // one stream.
                TransactionListenerSupplier.this.commitSubject.onNext(set);
            }

            @Override
            public void afterRollback(Set<Type<?>> set) {
                TransactionListenerSupplier.this.rollbackSubject.onNext(set);
            }

            @Override
            public void beforeCommit(Set<Type<?>> set) {}

            @Override
            public void beforeBegin(TransactionIsolation change) {}

            @Override
            public void beforeRollback(Set<Type<?>> set) {}

            @Override
            public void afterBegin(TransactionIsolation change) {}
        };
    }
}
