package cf;

public final class d_2 {
    private static final e_2 a = new e_2();

    /**
     * Each call wraps db in a new f_2.
     */
    public static <S> a_2<S> a(te.a_2<S> db) {
        return new f_2<>(db);
    }
}
