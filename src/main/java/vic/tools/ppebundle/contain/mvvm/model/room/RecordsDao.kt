/*
 * Declares the Room queries over the Records table, and each one runs synchronously, so callers
 * run them off the main thread, as ActDoneViewModel does on its io scheduler.
 */
package vic.tools.ppebundle.contain.mvvm.model.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * insertRecord returns the new row id, or -1 when IGNORE skips a conflicting row, and updateRecord
 * returns the count of rows changed; getRecords gives the newest row_id first, and getRecordByDate
 * returns a matching row or null when none has that date.
 */
@Dao
interface RecordsDao {

    /**
     * 新增資料
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertRecord(timeRecord: RecordsTable): Long

    /**
     * 更新某筆記錄
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRecord(timeRecord: RecordsTable): Int

    /**
     * 查找最新的 30 筆資料
     */
    @Query("SELECT * FROM Records ORDER BY row_id DESC LIMIT 30")
    fun getRecords(): List<RecordsTable>

    /**
     * 查找某日的紀錄
     */
    @Query("SELECT * FROM Records WHERE date IS :date")
    fun getRecordByDate(date: String): RecordsTable?

    /**
     * 查找所有紀錄
     */
    @Query("SELECT * FROM Records")
    fun getAllRecords(): List<RecordsTable>
}
