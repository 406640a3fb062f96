package vic.tools.ppebundle.contain.mvvm.model.room

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * id defaults to 0 so Room assigns a new key on insert, and doneLevel is a var because
 * ActDoneViewModel raises it in place before calling update.
 */
@Keep
@Entity(tableName = "Records")
data class RecordsTable(
    @ColumnInfo(name = "date")
    val date: String,
    @ColumnInfo(name = "done_level")
    var doneLevel: Int = 0,
    /**
     * 唯一鍵值
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "row_id")
    val id: Int = 0
) : Serializable
