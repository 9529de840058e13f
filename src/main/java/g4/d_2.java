package g4;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * This wraps an SQLiteProgram and forwards each bind call unchanged. Parameter indexes are
 * 1-based, as in SQLite.
 */
class d_2 implements SupportSQLiteProgram {
    private final SQLiteProgram b;

    d_2(final SQLiteProgram program) {
        this.b = program;
    }

    @Override
    public void bindNull(final int i) {
        b.bindNull(i);
    }

    @Override
    public void close() {
        // This closes the wrapped program, and so the statement too.
        b.close();
    }

    @Override
    public void bindString(final int i, final String value) {
        b.bindString(i, value);
    }

    @Override
    public void bindDouble(final int i, final double value) {
        b.bindDouble(i, value);
    }

    @Override
    public void bindLong(final int i, final long value) {
        b.bindLong(i, value);
    }

    @Override
    public void bindBlob(final int i, final byte[] value) {
        b.bindBlob(i, value);
    }

    @Override
    public void clearBindings() {
        b.clearBindings();
    }
}
