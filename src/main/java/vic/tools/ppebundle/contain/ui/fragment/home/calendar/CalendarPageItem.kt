/*
 * Serializable wrapper that carries the calendar's day list through a fragment argument Bundle.
 */
package vic.tools.ppebundle.contain.ui.fragment.home.calendar

import androidx.annotation.Keep

import com.andexert.calendarlistview.library.CalendarDayItem

import java.io.Serializable

@Keep
data class CalendarPageItem(val dataList: ArrayList<CalendarDayItem>) :
	Serializable
