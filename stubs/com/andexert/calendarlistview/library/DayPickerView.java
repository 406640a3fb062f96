// Stand-in for the andexert CalendarListView library (own small version).
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

/** Vertical list of months; the adapter is (re)built whenever a controller is known. */
public class DayPickerView extends RecyclerView {
    private ArrayList<CalendarDayItem> items = new ArrayList<>();
    private DatePickerController controller;

    public DayPickerView(Context context) { this(context, null); }

    /**
     * Here attrs only reach RecyclerView; the andexert view also reads its own styled attributes,
     * such as colours and sizes, from attrs.
     */
    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setListItem(ArrayList<CalendarDayItem> list) {
        items = list == null ? new ArrayList<CalendarDayItem>() : list;
        refresh();
    }

    public void setController(DatePickerController controller) {
        this.controller = controller;
        refresh();
    }

    private void refresh() {
        if (controller != null) setAdapter(new SimpleMonthAdapter(controller, items));
    }
}
