/*
 * Builds and opens, through Room, the SQLite database that holds a single `records` table.
 * createOpenHelper wires a delegate that creates, drops, checks and opens the schema, and hands it
 * to the configured helper factory. The delegate's onOpen stores the open database and starts the
 * invalidation tracker, which watches `records`. getRecordsDao lazily makes one RecordsDao_Impl
 * bound to this database and reuses it, and clearAllTables empties the table off the main thread.
 */
package vic.tools.ppebundle.contain.mvvm.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PPERoomDatabase_Impl extends PPERoomDatabase	{
	/**
	 * Set at most once, by getRecordsDao; volatile so that the unlocked first read sees a fully
	 * built object written under the lock.
	 */
	private volatile RecordsDao recordsDao;

	@Override
	public RecordsDao getRecordsDao() {
		RecordsDao dao;
		// The fast path skips the lock once the DAO exists; the second null check under the lock
		// stops two threads that both saw null from building two instances.
		if (recordsDao != null) {
			return recordsDao;
		}
		synchronized (this) {
			if (recordsDao == null) {
				recordsDao = new RecordsDao_Impl(this);
			}
			dao = recordsDao;
		}
		return dao;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		HashMap<String, String> shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		// No shadow tables or views are passed, so only writes to `records` notify observers.
		return new InvalidationTracker(this, shadowTablesMap, viewTables, "records");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// Schema version 1; the two strings after the delegate are the identity hash and the
		// legacy hash that Room compares against the stored one on open to spot a schema change.
		RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS `records` (`date` TEXT NOT NULL, `doneLevel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row 42 stores the same identity hash passed to RoomOpenHelper below, so a later
				// open can confirm the schema on disk is the expected one.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a5a4f801c6fbc7bab872f003a2c261a')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase db) {
				db.execSQL("DROP TABLE IF EXISTS `records`");
				// After the table is dropped, each registered callback hears of the destructive
				// migration; a null callback list is skipped.
				if (PPERoomDatabase_Impl.this.mCallbacks != null) {
					int size = PPERoomDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						PPERoomDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
					}
				}
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase db) {
				if (PPERoomDatabase_Impl.this.mCallbacks != null) {
					int size = PPERoomDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						PPERoomDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase db) {
				// The open database is stored before internalInitInvalidationTracker(db) runs and
				// before the callbacks fire, so both already see it.
				PPERoomDatabase_Impl.this.mDatabase = db;
				PPERoomDatabase_Impl.this.internalInitInvalidationTracker(db);
				if (PPERoomDatabase_Impl.this.mCallbacks != null) {
					int size = PPERoomDatabase_Impl.this.mCallbacks.size();
					for (int i = 0; i < size; i++) {
						PPERoomDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
					}
				}
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase db) {
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase db) {
				DBUtil.dropFtsSyncTriggers(db);
			}

			@Override
			protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
				// Each Column gives name, SQL type, not-null flag, primary-key position, default
				// and origin; id alone has position 1, so it is the primary key.
				HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
				columns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
				columns.put("doneLevel", new TableInfo.Column("doneLevel", "INTEGER", true, 0, null, 1));
				columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
				HashSet<TableInfo.Index> indices = new HashSet<>(0);
				TableInfo expected = new TableInfo("records", columns, foreignKeys, indices);
				TableInfo found = TableInfo.read(db, "records");
				// Validation passes only if columns, foreign keys and indices all equal what is
				// read from disk; otherwise the message carries both forms for the failed open to
				// report.
				if (expected.equals(found)) {
					return new RoomOpenHelper.ValidationResult(true, null);
				}
				return new RoomOpenHelper.ValidationResult(false, "records(vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable).\n Expected:\n" + expected + "\n Found:\n" + found);
			}
		}, "5a5a4f801c6fbc7bab872f003a2c261a", "18f7f768cf6edd18c4ca1a5d3a8d0f8d");
		// The database file name from the config and the RoomOpenHelper as callback go to the
		// config's factory, which builds the actual SQLite helper.
		SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
		builder.name(config.name);
		builder.callback(roomOpenHelper);
		SupportSQLiteOpenHelper.Configuration configuration = builder.build();
		return config.sqliteOpenHelperFactory.create(configuration);
	}

	@Override
	public void clearAllTables() {
		// Rejects main-thread calls before any work starts.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `records`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// After the delete commits, a full WAL checkpoint writes the change into the main
			// file; VACUUM then shrinks the file, but only when no outer transaction is still
			// open, since SQLite refuses VACUUM inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
}
