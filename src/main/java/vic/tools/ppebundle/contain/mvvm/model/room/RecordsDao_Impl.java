/*
 * Runs the SQL behind RecordsDao against the `records` table of the given Room database. The
 * constructor prepares the insert and update statements with their binding of RecordsTable fields.
 * Each read acquires a pooled query, maps every cursor row to a RecordsTable by column index, and
 * closes the cursor and releases the query in finally. Each write runs in a transaction on __db
 * and returns the rows changed or the inserted row id.
 */
package vic.tools.ppebundle.contain.mvvm.model.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RecordsDao_Impl implements RecordsDao {
	private final RoomDatabase __db;
	/**
	 * Built once in the constructor and reused for every insert; its statement binds date,
	 * doneLevel and id in column order.
	 */
	private final EntityInsertionAdapter<RecordsTable> __insertionAdapterOfRecordsTable;
	private final EntityDeletionOrUpdateAdapter<RecordsTable> __updateAdapterOfRecordsTable;

	public RecordsDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		__insertionAdapterOfRecordsTable = new EntityInsertionAdapter<RecordsTable>(__db) {
			@Override
			public String createQuery() {
				// With nullif, an id of 0 binds as NULL, so AUTOINCREMENT assigns a new id; any
				// other id that a row already holds is ignored.
				return "INSERT OR IGNORE INTO `records` (`date`,`doneLevel`,`id`) VALUES (?,?,nullif(?, 0))";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, RecordsTable value) {
				// A null date binds as SQL NULL; the column is NOT NULL, so OR IGNORE skips such a
				// row instead of storing it.
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				stmt.bindLong(2, value.getDoneLevel());
				stmt.bindLong(3, value.getId());
			}
		};
		new EntityDeletionOrUpdateAdapter<RecordsTable>(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM `records` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, RecordsTable value) {
				stmt.bindLong(1, value.getId());
			}
		};
		__updateAdapterOfRecordsTable = new EntityDeletionOrUpdateAdapter<RecordsTable>(__db) {
			@Override
			public String createQuery() {
				// The id is both set and matched, so an update keeps the row's id; OR ABORT makes
				// a constraint clash, such as a null date, end the statement with an error.
				return "UPDATE OR ABORT `records` SET `date` = ?,`doneLevel` = ?,`id` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, RecordsTable value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}
				stmt.bindLong(2, value.getDoneLevel());
				// Parameter 3 sets the id and parameter 4 picks the row; both carry the same
				// value, so a record with id 5 changes row 5 only, and an id with no row changes
				// nothing.
				stmt.bindLong(3, value.getId());
				stmt.bindLong(4, value.getId());
			}
		};
		new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM records";
			}
		};
	}

	@Override
	public List<RecordsTable> getRecords() {
		// Newest first by id and capped at 30 rows; the list is presized to the cursor count,
		// which is at most 30.
		RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from records ORDER BY id DESC LIMIT 30", 0);
		this.__db.assertNotSuspendingTransaction();
		Cursor _cursor = DBUtil.query(__db, sql, false, null);
		try {
			int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			int _cursorIndexOfDoneLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "doneLevel");
			int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			List<RecordsTable> ret = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				RecordsTable _item = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
				ret.add(_item);
			}
			return ret;
		} finally {
			_cursor.close();
			sql.release();
		}
	}

	@Override
	public RecordsTable getRecordByDate(String date) {
		RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from records WHERE date =?  ORDER BY id DESC", 1);
		// A null date binds NULL, and `date = NULL` is never true in SQL, so the query then finds
		// no row and the method returns null.
		if (date == null) {
			sql.bindNull(1);
		} else {
			sql.bindString(1, date);
		}
		this.__db.assertNotSuspendingTransaction();
		Cursor _cursor = DBUtil.query(__db, sql, false, null);
		try {
			int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			int _cursorIndexOfDoneLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "doneLevel");
			int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			RecordsTable _result = null;
			// Only the first row is used; with id descending it is the newest record for that
			// date, so ids 3 and 7 on one date give 7. No row leaves null.
			if (_cursor.moveToFirst()) {
				_result = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
			}
			return _result;
		} finally {
			_cursor.close();
			sql.release();
		}
	}

	@Override
	public List<RecordsTable> getAllRecords() {
		// Same mapping as getRecords but without the 30-row cap, so the list holds every row.
		RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from records ORDER BY id DESC", 0);
		this.__db.assertNotSuspendingTransaction();
		Cursor _cursor = DBUtil.query(__db, sql, false, null);
		try {
			int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			int _cursorIndexOfDoneLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "doneLevel");
			int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			List<RecordsTable> ret = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				RecordsTable _item = new RecordsTable(_cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfDoneLevel), _cursor.getInt(_cursorIndexOfId));
				ret.add(_item);
			}
			return ret;
		} finally {
			_cursor.close();
			sql.release();
		}
	}

	@Override
	public int updateRecord(RecordsTable record) {
		this.__db.assertNotSuspendingTransaction();
		this.__db.beginTransaction();
		try {
			// handle returns the number of rows the UPDATE changed, which is 0 when no row has the
			// record's id.
			int _total = this.__updateAdapterOfRecordsTable.handle(record);
			// Marks success; without it endTransaction() rolls back the update.
			this.__db.setTransactionSuccessful();
			return _total;
		} finally {
			this.__db.endTransaction();
		}
	}

	@Override
	public long insertRecord(RecordsTable record) {
		this.__db.assertNotSuspendingTransaction();
		this.__db.beginTransaction();
		try {
			// The insert commits only if this call returns without throwing; otherwise
			// setTransactionSuccessful is skipped and endTransaction rolls it back.
			long _result = this.__insertionAdapterOfRecordsTable.insertAndReturnId(record);
			this.__db.setTransactionSuccessful();
			return _result;
		} finally {
			this.__db.endTransaction();
		}
	}
}
