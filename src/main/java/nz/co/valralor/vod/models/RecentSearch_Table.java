/*
 * DBFlow model adapter that maps RecentSearch fields to the `RecentSearch` SQLite table. It
 * supplies the SQL for create, insert, update and delete, and binds model fields to each
 * statement's placeholders in column order. It also copies cursor rows back into models and builds
 * the showId-only primary key condition that exists, update and delete depend on.
 */
package nz.co.valralor.vod.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RecentSearch_Table extends ModelAdapter<RecentSearch> {

	public static final Property<String> showId = new Property<String>(RecentSearch.class, "showId");

	public static final Property<String> name = new Property<String>(RecentSearch.class, "name");

	public static final Property<String> userId = new Property<String>(RecentSearch.class, "userId");

	public static final Property<Long> lastUpdatedTimestamp = new Property<Long>(RecentSearch.class, "lastUpdatedTimestamp");

	/**
	 * Listed in the same order as the table's columns and the insert statement's placeholders.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {showId, name, userId, lastUpdatedTimestamp};

	public RecentSearch_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<RecentSearch> getModelClass() {
		return RecentSearch.class;
	}

	@Override
	public final RecentSearch newInstance() {
		return new RecentSearch();
	}

	@Override
	public final Property getProperty(String column) {
		// Quotes the name before matching, so both "name" and "`name`" map to the name property;
		// any other name throws.
		String columnName = QueryBuilder.quoteIfNeeded(column);
		switch(columnName) {
			case "`showId`":{
				return showId;
			}
			case "`name`":{
				return name;
			}
			case "`userId`":{
				return userId;
			}
			case "`lastUpdatedTimestamp`":{
				return lastUpdatedTimestamp;
			}
			default:{
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, RecentSearch model) {
		// ContentValues keys carry backticks to match the quoted column names used in the SQL
		// strings below.
		contentValues.put("`showId`", model.showId != null ? model.showId : null);
		contentValues.put("`name`", model.name != null ? model.name : null);
		contentValues.put("`userId`", model.userId != null ? model.userId : null);
		contentValues.put("`lastUpdatedTimestamp`", model.lastUpdatedTimestamp);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement databaseStatement, RecentSearch model, int start) {
		// Placeholders are 1-based and shifted by start; with start 0 the four fields bind to
		// indices 1 to 4, matching the four ? in getCompiledStatementQuery.
		databaseStatement.bindStringOrNull(1 + start, model.showId != null ? model.showId : null);
		databaseStatement.bindStringOrNull(2 + start, model.name != null ? model.name : null);
		databaseStatement.bindStringOrNull(3 + start, model.userId != null ? model.userId : null);
		databaseStatement.bindLong(4 + start, model.lastUpdatedTimestamp);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement databaseStatement, RecentSearch model) {
		// Indices 1 to 4 fill the SET list of getUpdateStatementQuery in column order.
		databaseStatement.bindStringOrNull(1, model.showId != null ? model.showId : null);
		databaseStatement.bindStringOrNull(2, model.name != null ? model.name : null);
		databaseStatement.bindStringOrNull(3, model.userId != null ? model.userId : null);
		databaseStatement.bindLong(4, model.lastUpdatedTimestamp);
		// The fifth placeholder is the WHERE `showId`=? clause, so the update targets the row
		// whose key equals the model's current showId.
		databaseStatement.bindStringOrNull(5, model.showId != null ? model.showId : null);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement databaseStatement, RecentSearch model) {
		// Binds the single placeholder of getDeleteStatementQuery.
		databaseStatement.bindStringOrNull(1, model.showId != null ? model.showId : null);
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, RecentSearch model) {
		// Reads by column name, so cursor column order does not matter; an absent or NULL column
		// gives the default value instead.
		model.showId = cursor.getStringOrDefault("showId");
		model.name = cursor.getStringOrDefault("name");
		model.userId = cursor.getStringOrDefault("userId");
		model.lastUpdatedTimestamp = cursor.getLongOrDefault("lastUpdatedTimestamp");
	}

	@Override
	public final boolean exists(RecentSearch recentSearch, DatabaseWrapper wrapper) {
		// Counts rows matching the showId clause; hasData is true when at least one row matches.
		return SQLite.selectCountOf()
				.from(RecentSearch.class)
				.where(getPrimaryConditionClause(recentSearch))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(RecentSearch model) {
		OperatorGroup operatorGroup = OperatorGroup.clause();
		// The key is showId alone, so searches for the same show by different userId values share
		// one row and overwrite each other.
		operatorGroup.and(showId.eq(model.showId != null ? model.showId : null));
		return operatorGroup;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `RecentSearch`(`showId`,`name`,`userId`,`lastUpdatedTimestamp`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS makes this safe to run on every open; showId is the only primary key
		// column.
		return "CREATE TABLE IF NOT EXISTS `RecentSearch`(`showId` TEXT, `name` TEXT, `userId` TEXT, `lastUpdatedTimestamp` INTEGER, PRIMARY KEY(`showId`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `RecentSearch` WHERE `showId`=?";
	}

	@Override
	public final String getTableName() {
		return "`RecentSearch`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `RecentSearch` SET `showId`=?,`name`=?,`userId`=?,`lastUpdatedTimestamp`=? WHERE `showId`=?";
	}
}
