package g4;

import android.database.sqlite.SQLiteStatement;

import f4.f_2;

class e_2 extends d_2 implements f_2 {
    private final SQLiteStatement c;

    e_2(final SQLiteStatement statement) {
        super(statement);
        this.c = statement;
    }

    @Override
    public int G() {
        // Returns the number of rows changed.
        return c.executeUpdateDelete();
    }

    @Override
    public long a0() {
        // Returns the new row ID, or -1 if the insert failed.
        return c.executeInsert();
    }
}
