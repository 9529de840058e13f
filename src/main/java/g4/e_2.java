package g4;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class e_2 extends d_2 implements SupportSQLiteStatement {
    private final SQLiteStatement c;

    e_2(final SQLiteStatement statement) {
        super(statement);
        this.c = statement;
    }

    @Override
    public void execute() {
        c.execute();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows changed.
        return c.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row ID, or -1 if the insert failed.
        return c.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return c.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return c.simpleQueryForString();
    }
}
