// Stand-in for the andexert CalendarListView library (own small version).
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One row per month: a "MMMM yyyy" title and a Sunday-first grid of days; marked days are coloured by level. */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /** Background per level 1..6 (light tints, so black text stays readable); other levels get grey. */
    static final int[] LEVEL_COLORS = {0xFFBBDEFB, 0xFFC8E6C9, 0xFFFFF59D, 0xFFFFCC80, 0xFFF8BBD0, 0xFFD1C4E9};

    private final DatePickerController controller;
    private final Map<Integer, Integer> levels = new HashMap<>(); // key year*10000+month*100+day
    private final int startYear, startMonth, monthCount;

    public SimpleMonthAdapter(DatePickerController controller, List<CalendarDayItem> items) {
        this.controller = controller;
        Calendar cal = Calendar.getInstance();
        long earliest = Long.MAX_VALUE;
        for (CalendarDayItem item : items) {
            cal.setTimeInMillis(item.getTimeInMillis());
            int key = key(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            Integer old = levels.get(key);
            levels.put(key, old == null ? item.getLevel() : Math.max(old, item.getLevel()));
            earliest = Math.min(earliest, item.getTimeInMillis());
        }
        cal.setTimeInMillis(items.isEmpty() ? System.currentTimeMillis() : earliest);
        startYear = cal.get(Calendar.YEAR);
        startMonth = cal.get(Calendar.MONTH);
        monthCount = Math.max(1, (controller.getMaxYear() - startYear) * 12 + 12 - startMonth);
    }

    private static int key(int year, int month, int day) { return year * 10000 + month * 100 + day; }

    public static int colorForLevel(int level) {
        return level >= 1 && level <= LEVEL_COLORS.length ? LEVEL_COLORS[level - 1] : 0xFFE0E0E0;
    }

    @Override public int getItemCount() { return monthCount; }

    @Override public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(parent.getContext());
    }

    @Override public void onBindViewHolder(MonthHolder holder, int position) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(startYear, startMonth + position, 1);
        final int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH);
        holder.title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            TextView cell = holder.cells[i];
            final int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setText(String.valueOf(day));
            Integer level = levels.get(key(year, month, day));
            cell.setBackgroundColor(level == null ? Color.TRANSPARENT : colorForLevel(level));
            cell.setOnClickListener(new View.OnClickListener() {
                // A tap only reports the day and leaves the grid unchanged, unlike the andexert
                // adapter, which keeps the tapped day as the selection and draws it highlighted.
                @Override public void onClick(View v) { controller.onDayOfMonthSelected(year, month, day); }
            });
        }
        for (int r = 0; r < 6; r++) holder.rows[r].setVisibility(r * 7 < offset + days ? View.VISIBLE : View.GONE);
    }

    public static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout[] rows = new LinearLayout[6];
        final TextView[] cells = new TextView[42];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            int cellHeight = pad * 5;
            title = new TextView(context);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, pad, pad, pad);
            root.addView(title);
            // The grid has no row of weekday letters, unlike the andexert month view, which draws
            // day labels above the days.
            for (int r = 0; r < 6; r++) {
                rows[r] = new LinearLayout(context);
                for (int c = 0; c < 7; c++) {
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextColor(Color.BLACK);
                    rows[r].addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1f));
                    cells[r * 7 + c] = cell;
                }
                root.addView(rows[r], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            }
        }
    }

    /** A calendar day; month is 0-based (java.util.Calendar.MONTH). */
    public static class CalendarDay {
        public int year, month, day;

        public CalendarDay(int year, int month, int day) { this.year = year; this.month = month; this.day = day; }
    }

    /** A selected range (this stand-in never selects ranges). */
    public static class SelectedDays<K> {
        public K first, last;

        public K getFirst() { return first; }
        public K getLast() { return last; }
    }
}
