package vic.tools.ppebundle.contain.mvvm.model.room;

import android.database.Cursor;

import androidx.room.j;
import androidx.room.m;
import androidx.room.p;

import c.o.a.f_2;

import java.util.ArrayList;
import java.util.List;

public final class RecordsDao_Impl implements RecordsDao {
	private final j __db;
	private final androidx.room.c_2<RecordsTable> __insertionAdapterOfRecordsTable;
	private final androidx.room.b_2<RecordsTable> __updateAdapterOfRecordsTable;

	public RecordsDao_Impl(j __db) {
		this.__db = __db;
		__insertionAdapterOfRecordsTable = new androidx.room.c_2<RecordsTable>(__db) {
			@Override
			public String d() {
				// With nullif, an id of 0 binds as NULL, so AUTOINCREMENT assigns a new id; any
				// other id replaces the row that already holds it.
				return "INSERT OR REPLACE INTO `records` (`date`,`doneLevel`,`id`) VALUES (?,?,nullif(?, 0))";
			}

			@Override
			public void g(f_2 stmt, RecordsTable value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				stmt.bindLong(2, value.getDoneLevel());
				// Parameter 3 receives the id and becomes NULL when the id is 0.
				stmt.bindLong(3, value.getId());
			}
		};
		// Never stored in a field, so nothing in this class ever runs this delete.
		new androidx.room.b_2<RecordsTable>(__db) {
			@Override
			public String d() {
				return "DELETE FROM `records` WHERE `id` = ?";
			}

			@Override
			public void g(f_2 stmt, RecordsTable value) {
				stmt.bindLong(1, value.getId());
			}
		};
		__updateAdapterOfRecordsTable = new androidx.room.b_2<RecordsTable>(__db) {
			@Override
			public String d() {
				// OR ABORT: a conflict rolls the statement back and raises an error instead of
				// overwriting.
				return "UPDATE OR ABORT `records` SET `date` = ?,`doneLevel` = ?,`id` = ? WHERE `id` = ?";
			}

			@Override
			public void g(f_2 stmt, RecordsTable value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				stmt.bindLong(2, value.getDoneLevel());
				stmt.bindLong(3, value.getId());
				// The same id sets the column and selects the row, so an update never moves a
				// record to a new id.
				stmt.bindLong(4, value.getId());
			}
		};
		// Never stored in a field, so this clear-all statement is never reachable here.
		new p(__db) {
			@Override
			public String d() {
				return "DELETE FROM records";
			}
		};
	}

	@Override
	public List<RecordsTable> getRecords() {
		m sql = m.c("SELECT * from records ORDER BY id ASC", 0);
		this.__db.b();
		Cursor _cursor = androidx.room.s.c_2.c(this.__db, sql, false, null);
		try {
			int _cursorIndexOfDate = androidx.room.s.b_2.b(_cursor, "date");
			int _cursorIndexOfDoneLevel = androidx.room.s.b_2.b(_cursor, "doneLevel");
			int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
			// An empty table returns an empty list, never null.
			List<RecordsTable> ret = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				RecordsTable _item = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
				ret.add(_item);
			}
			return ret;
		} finally {
			_cursor.close();
			// Releases the query only after the cursor is closed, even when reading throws.
			sql.h();
		}
	}

	@Override
	public RecordsTable getRecordByDate(String date) {
		// With DESC ordering, duplicate dates return the newest row, the one with the highest id.
		m sql = m.c("SELECT * from records WHERE date =?  ORDER BY id DESC", 1);
		// A null date binds NULL, and = NULL matches no rows, so the method returns null.
		if (date == null) {
			sql.bindNull(1);
		} else {
			sql.bindString(1, date);
		}
		this.__db.b();
		Cursor _cursor = androidx.room.s.c_2.c(this.__db, sql, false, null);
		try {
			int _cursorIndexOfDate = androidx.room.s.b_2.b(_cursor, "date");
			int _cursorIndexOfDoneLevel = androidx.room.s.b_2.b(_cursor, "doneLevel");
			int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
			RecordsTable _result = null;
			if (_cursor.moveToFirst()) {
				_result = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
			}
			// Null when nothing matches.
			return _result;
		} finally {
			_cursor.close();
			sql.h();
		}
	}

	@Override
	public List<RecordsTable> getAllRecords() {
		m sql = m.c("SELECT * from records ORDER BY id DESC", 0);
		this.__db.b();
		Cursor _cursor = androidx.room.s.c_2.c(this.__db, sql, false, null);
		try {
			int _cursorIndexOfDate = androidx.room.s.b_2.b(_cursor, "date");
			int _cursorIndexOfDoneLevel = androidx.room.s.b_2.b(_cursor, "doneLevel");
			int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
			List<RecordsTable> ret = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				RecordsTable _item = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
				ret.add(_item);
			}
			return ret;
		} finally {
			_cursor.close();
			sql.h();
		}
	}

	@Override
	public int updateRecord(RecordsTable record) {
		this.__db.b();
		this.__db.c();
		try {
			// Returns the number of rows changed; 0 means no row had this id.
			int _total = 0 + this.__updateAdapterOfRecordsTable.h(record);
			// Marks success; without it g() rolls back the update.
			this.__db.r();
			return _total;
		} finally {
			this.__db.g();
		}
	}

	@Override
	public long insertRecord(RecordsTable record) {
		this.__db.b();
		this.__db.c();
		try {
			// Returns the new row id, which for an id-0 record is the one generated by
			// AUTOINCREMENT.
			long _result = this.__insertionAdapterOfRecordsTable.i(record);
			this.__db.r();
			return _result;
		} finally {
			this.__db.g();
		}
	}
}
