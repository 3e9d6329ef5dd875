/*
 * Adds a TEXT column payload_encoding to the events table; existing rows read NULL there.
 */
package com.ixvonix.lib;

import android.database.sqlite.SQLiteDatabase;

public final class AddPayloadEncodingColumn implements MigrationStep {
  @Override
  public void migrate(SQLiteDatabase db) {
    db.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
  }
}
