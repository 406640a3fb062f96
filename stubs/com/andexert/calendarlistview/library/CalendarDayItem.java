// Stand-in for the andexert CalendarListView library (own small version).
package com.andexert.calendarlistview.library;

import java.io.Serializable;

/** A marked day: a time on that day and its level (1..6 are drawn in distinct colours). */
public class CalendarDayItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long timeInMillis;
    private final int level;

    public CalendarDayItem(long timeInMillis, int level) {
        this.timeInMillis = timeInMillis;
        this.level = level;
    }

    public long getTimeInMillis() { return timeInMillis; }
    public int getLevel() { return level; }
}
