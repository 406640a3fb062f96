/*
 * Serializable record row pairing a date string with an integer level.
 */
package vic.tools.ppebundle.contain.ui.fragment.settings.records

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class RecordsListDataItem(var date : String, var dateLevel : Int) :
	Serializable {
}
