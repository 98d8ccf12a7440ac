package com.drabetro.cloud.entities;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A day of a channel's programme: its labels, its first and last second (unix seconds) and whether
 * it is the day picked. It goes into fragment arguments, so it is Serializable.
 */
public class TvBroadcastDateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String week;
    private String day;
    private String day_dot;
    private long startTime;
    private long endTime;
    private boolean selected;

    /**
     * Works out the labels and the bounds of the day the calendar is on, in the device's language:
     * e.g. week "Mon", day "03-18", day_dot "03.18". The calendar itself is not changed.
     */
    public TvBroadcastDateEntity(Context context, Calendar calendar) {
        Locale locale = context.getResources().getConfiguration().locale;
        Date date = calendar.getTime();
        week = new SimpleDateFormat("EEE", locale).format(date);
        day = new SimpleDateFormat("MM-dd", locale).format(date);
        day_dot = new SimpleDateFormat("MM.dd", locale).format(date);
        Calendar bound = (Calendar) calendar.clone();
        bound.set(Calendar.HOUR_OF_DAY, 0);
        bound.set(Calendar.MINUTE, 0);
        bound.set(Calendar.SECOND, 0);
        bound.set(Calendar.MILLISECOND, 0);
        startTime = bound.getTimeInMillis() / 1000L;
        bound.add(Calendar.DATE, 1);
        endTime = bound.getTimeInMillis() / 1000L - 1;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public String getDay_dot() {
        return day_dot;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
