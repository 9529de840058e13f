/*
 * A static entry point that wraps a given db in a reactive store. It also holds one
 * TransactionListenerSupplier for the whole class.
 */
package cf;

public final class ReactiveSupport {
    private static final TransactionListenerSupplier transactionListenerSupplier = new TransactionListenerSupplier();

    /**
     * Each call wraps db in a new WrappedEntityStore.
     */
    public static <S> ReactiveEntityStore<S> toReactiveStore(te.a_2<S> db) {
        return new WrappedEntityStore<>(db);
    }
}
