/*
 * Adds SupportSQLiteStatement's execute and query calls on top of the inherited bind forwarders.
 * Each call goes to the statement that was also passed to the superclass, so binds and executions
 * act on one object.
 */
package g4;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {
    private final SQLiteStatement statement;

    FrameworkSQLiteStatement(final SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public void execute() {
        // Meant for statements that return no result, such as CREATE or DROP.
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows changed.
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row ID, or -1 if the insert failed.
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        // Returns the first column of the first row; the framework throws SQLiteDoneException when
        // the query yields no row.
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
