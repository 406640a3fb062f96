package vic.tools.ppebundle.contain.ui.fragment.home.calendar

import androidx.annotation.Keep

import com.andexert.calendarlistview.library.a

import java.io.Serializable

/**
 * Serializable so newInstance can put it in the fragment arguments under "CALENDAR_PAGE_ITEM".
 */
@Keep
data class CalendarPageItem(val dataList: ArrayList<a>) :
	Serializable
