package vic.tools.ppebundle.contain.mvvm.model.room;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PPERoomDatabase_Impl extends PPERoomDatabase	{
	/**
	 * Volatile so the unlocked first read in getRecordsDao sees a fully built DAO.
	 */
	private volatile RecordsDao recordsDao;

	@Override
	public RecordsDao getRecordsDao() {
		RecordsDao dao;
		// Double-checked locking: the fast path skips the lock once the DAO exists, and the second
		// check under the lock keeps two threads from building two DAOs.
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
	protected g_2 e() {
		HashMap<String, String> hashMap = new HashMap<>(0);
		HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
		return new g_2(this, hashMap, hashMap2, "records");
	}

	@Override
	protected c.o.a.c_2 f(androidx.room.a config) {
		// Schema version 1; the two hashes passed after this helper must match the identity hash
		// written into room_master_table, or the database is treated as changed.
		l roomOpenHelper = new l(config, new l.a(1) {
			@Override // androidx.room.l.a
			public void a(c.o.a.b_2 db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS `records` (`date` TEXT NOT NULL, `doneLevel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row 42 holds the schema identity hash that is checked on later opens.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a5a4f801c6fbc7bab872f003a2c261a')");
			}

			@Override // androidx.room.l.a
			public void b(c.o.a.b_2 db) {
				// Dropping the table discards every stored record.
				db.execSQL("DROP TABLE IF EXISTS `records`");
				if (PPERoomDatabase_Impl.this.g != null) {
					int size = PPERoomDatabase_Impl.this.g.size();
					for (int i = 0; i < size; i++) {
						((j.b_2) PPERoomDatabase_Impl.this.g.get(i)).b(db);
					}
				}
			}

			@Override // androidx.room.l.a
			protected void c(c.o.a.b_2 db) {
				if (PPERoomDatabase_Impl.this.g != null) {
					int size = PPERoomDatabase_Impl.this.g.size();
					for (int i = 0; i < size; i++) {
						((j.b_2) PPERoomDatabase_Impl.this.g.get(i)).a(db);
					}
				}
			}

			@Override // androidx.room.l.a
			public void d(c.o.a.b_2 db) {
				// The open database is stored before m(db) runs and before the callbacks fire, so
				// both already see it.
				PPERoomDatabase_Impl.this.a_4 = db;
				PPERoomDatabase_Impl.this.m(db);
				if (PPERoomDatabase_Impl.this.g != null) {
					int size = PPERoomDatabase_Impl.this.g.size();
					for (int i = 0; i < size; i++) {
						((j.b_2) PPERoomDatabase_Impl.this.g.get(i)).c(db);
					}
				}
			}

			@Override // androidx.room.l.a
			public void e(c.o.a.b_2 db) {
			}

			@Override // androidx.room.l.a
			public void f(c.o.a.b_2 db) {
				// Runs before validation.
				androidx.room.s.c_2.a(db);
			}

			@Override // androidx.room.l.a
			protected l.b_2 g(c.o.a.b_2 db) {
				// The expected columns must equal the live table exactly; id is the only primary
				// key, at position 1, and all three columns are NOT NULL.
				HashMap<String, f_2.a> hashMap = new HashMap<>(3);
				hashMap.put("date", new f_2.a("date", "TEXT", true, 0, null, 1));
				hashMap.put("doneLevel", new f_2.a("doneLevel", "INTEGER", true, 0, null, 1));
				hashMap.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
				HashSet<f_2.b_2> hashSet = new HashSet<>(0);
				HashSet<f_2.d_2> hashSet2 = new HashSet<>(0);
				f_2 expected = new f_2("records", hashMap, hashSet, hashSet2);
				f_2 found = f_2.a(db, "records");
				if (expected.equals(found)) {
					return new l.b_2(true, null);
				}
				// On mismatch the message shows the expected and found schemas side by side.
				return new l.b_2(false, "records(vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable).\n Expected:\n" + expected + "\n Found:\n" + found);
			}
		}, "5a5a4f801c6fbc7bab872f003a2c261a", "18f7f768cf6edd18c4ca1a5d3a8d0f8d");
		// Wraps the configured name and callback around the open helper, then builds it through
		// the supplied factory.
		c.o.a.c_2.b_2.a builder = c.o.a.c_2.b_2.a(config.b);
		builder.c(config.c);
		builder.b(roomOpenHelper);
		c.o.a.c_2.b_2 configuration = builder.a();
		return config.a.a(configuration);
	}
}
