/*
 * A thin layer over RecordsDao for the view model, where every call goes straight to the DAO on
 * the calling thread with no caching.
 */
package vic.tools.ppebundle.contain.mvvm.model.room

/**
 * allRecords and records are getters, so each read runs a fresh query instead of returning a
 * stored list.
 */
class RecordsRepository(private val dataDao: RecordsDao) {

    /**
     * 查找所有紀錄
     */
    val allRecords: List<RecordsTable>
        get() = dataDao.getAllRecords()

    /**
     * 查找最新的 30 筆資料
     */
    val records: List<RecordsTable>
        get() = dataDao.getRecords()

    /**
     * 查某日資料
     */
    fun getRecordByDate(date: String): RecordsTable? = dataDao.getRecordByDate(date)

    /**
     * 新增某日資料
     */
    fun insertRecord(item: RecordsTable): Long = dataDao.insertRecord(item)

    /**
     * 更新某日資料
     */
    fun updateRecord(item: RecordsTable): Int = dataDao.updateRecord(item)
}
