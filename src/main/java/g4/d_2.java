package g4;

import android.database.sqlite.SQLiteProgram;

/**
 * This wraps an SQLiteProgram and forwards each bind call unchanged. Parameter indexes are
 * 1-based, as in SQLite.
 */
class d_2 implements f4.d_2 {
    private final SQLiteProgram b;

    d_2(final SQLiteProgram program) {
        this.b = program;
    }

    @Override
    public void F0(final int i) {
        b.bindNull(i);
    }

    @Override
    public void close() {
        // This closes the wrapped program, and so the statement too.
        b.close();
    }

    @Override
    public void e0(final int i, final String value) {
        b.bindString(i, value);
    }

    @Override
    public void l(final int i, final double value) {
        b.bindDouble(i, value);
    }

    @Override
    public void n0(final int i, final long value) {
        b.bindLong(i, value);
    }

    @Override
    public void r0(final int i, final byte[] value) {
        b.bindBlob(i, value);
    }
}
