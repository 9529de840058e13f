/*
 * Registers the DBFlow database definition "ondemand_db" at version 1. Its constructor adds the
 * RecentSearch_Table model adapter to the given holder, and the overrides turn off foreign keys,
 * consistency checks and backup.
 */
package com.raizlabs.android.dbflow.config;

import nz.co.valralor.vod.AppDatabase;
import nz.co.valralor.vod.models.RecentSearch_Table;

public final class AppDBAppDB_Database extends DatabaseDefinition {
  public AppDBAppDB_Database(DatabaseHolder holder) {
    // Adding the adapter here is what makes the recent-search table part of this database
    // definition.
    addModelAdapter(new RecentSearch_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "ondemand_db";
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }
}
