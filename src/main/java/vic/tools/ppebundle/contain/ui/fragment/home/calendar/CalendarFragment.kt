/*
 * Shows a scrollable month calendar filled from a CalendarPageItem passed in the fragment
 * arguments, with localized weekday headers above it and an ad banner below. newInstance stores
 * the item in a Bundle, onAttach reads it back into pageItem, and onActivityCreated then fills the
 * headers and binds the day list to the calendar view. The fragment acts as the calendar's
 * DatePickerController but ignores both single-day and range selections.
 */
package vic.tools.ppebundle.contain.ui.fragment.home.calendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.andexert.calendarlistview.library.DatePickerController
import com.andexert.calendarlistview.library.SimpleMonthAdapter

import kotlinx.android.synthetic.main.fragment_calendar.*

import org.json.JSONArray

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator

class CalendarFragment : BaseAdFragment(), DatePickerController {
	private lateinit var pageItem : CalendarPageItem
	/**
	 * Resolved on first access, so none of these lazy views may be touched before onCreateView has
	 * inflated the layout.
	 */
	private val dayPickerView by lazy { calendar_calendarview }
	private val sunText by lazy { home_calendar_week_txt_sun }
	private val monText by lazy { home_calendar_week_txt_mon }
	private val tueText by lazy { home_calendar_week_txt_tue }
	private val wedText by lazy { home_calendar_week_txt_wed }
	private val thuText by lazy { home_calendar_week_txt_thu }
	private val friText by lazy { home_calendar_week_txt_fri }
	private val satText by lazy { home_calendar_week_txt_sat }

	//region --------------------- CALENDAR PART
	private fun setupCalendar() {
		dayPickerView.setListItem(pageItem.dataList)
		dayPickerView.setController(this)

		//region DISPLAY AD BANNER
		loadBanner(calendar_adView)
		//endregion

	}

	override fun onDayOfMonthSelected(year : Int, month : Int, day : Int) {
	}

	/**
	 * Reads the year from the device clock on each call, so the limit moves forward with the
	 * current date.
	 */
	override fun getMaxYear() = Calendar.getInstance().get(Calendar.YEAR)

	override fun onDateRangeSelected(b : SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?) {
	}
	//endregion

	private fun fillWeekHeaders() {
		val sdf = SimpleDateFormat("EE", Locale.getDefault())
		// Moves to the Sunday of the current week; the loop below steps one day at a time, so
		// indices 0 to 6 hold Sunday to Saturday, for example Sun, Mon through Sat in an English
		// locale.
		val nCalendar = Calendar.getInstance(TimeZone.getDefault()).apply {
			set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
			firstDayOfWeek = Calendar.SUNDAY
		}

		val dayArray = JSONArray()
		for (i in 0..6) {
			dayArray.put(sdf.format(nCalendar.time))
			nCalendar.add(Calendar.DAY_OF_MONTH, 1)
		}
		sunText.text = dayArray.getString(0)
		monText.text = dayArray.getString(1)
		tueText.text = dayArray.getString(2)
		wedText.text = dayArray.getString(3)
		thuText.text = dayArray.getString(4)
		friText.text = dayArray.getString(5)
		satText.text = dayArray.getString(6)
	}

	//region -------------------- LIFECYCLE PART
	override fun onActivityCreated(savedInstanceState : Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Headers and calendar are filled here because the view inflated in onCreateView exists by
		// now.
		fillWeekHeaders()
		setupCalendar()
	}

	override fun onAttach(context : Context) {
		super.onAttach(context)
		try {
			context as HomeNavigator
			// Without arguments pageItem stays uninitialized and setupCalendar later fails, so the
			// fragment should be built through newInstance.
			arguments?.apply {
				pageItem = this["CALENDAR_PAGE_ITEM"] as CalendarPageItem
			}

		} catch (e : ClassCastException) {
			throw ClassCastException(
				"$context must implement HomeCallback"
			)
		}
	}

	private lateinit var mView : View

	override fun onCreateView(
		inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?
	) : View? {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_calendar, container, false)
		return mView
	}
	//endregion

	companion object {
		fun newInstance(item : CalendarPageItem) : CalendarFragment {
			return CalendarFragment().apply {
				arguments = Bundle().apply {
					putSerializable("CALENDAR_PAGE_ITEM", item)
				}
			}
		}
	}
}
