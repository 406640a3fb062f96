// Stand-in for the andexert CalendarListView library (own small version).
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    /** month is 0-based, as in java.util.Calendar.MONTH. */
    void onDayOfMonthSelected(int year, int month, int day);

    /** The list runs through December of this year. */
    int getMaxYear();

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
