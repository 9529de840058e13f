/*
 * Adapts the platform SQLite program to the androidx SupportSQLiteProgram interface, so code
 * written against the support API can bind arguments on framework statements.
 * FrameworkSQLiteStatement builds on it.
 */
package g4;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * This wraps an SQLiteProgram and forwards each bind call unchanged. Parameter indexes are
 * 1-based, as in SQLite.
 */
class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    /**
     * The only state. Every call goes to this object, and FrameworkSQLiteStatement keeps the same
     * object under its narrower type.
     */
    private final SQLiteProgram program;

    FrameworkSQLiteProgram(final SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(final int i) {
        program.bindNull(i);
    }

    @Override
    public void close() {
        // This closes the wrapped program, and so the statement too.
        program.close();
    }

    @Override
    public void bindString(final int i, final String value) {
        program.bindString(i, value);
    }

    @Override
    public void bindDouble(final int i, final double value) {
        program.bindDouble(i, value);
    }

    @Override
    public void bindLong(final int i, final long value) {
        program.bindLong(i, value);
    }

    @Override
    public void bindBlob(final int i, final byte[] value) {
        program.bindBlob(i, value);
    }

    @Override
    public void clearBindings() {
        // Resets every bound value to null so the program can be bound and run again.
        program.clearBindings();
    }
}
