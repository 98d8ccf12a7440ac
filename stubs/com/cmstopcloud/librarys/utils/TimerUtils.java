// Replacement for the vendor utility library (not served here), written from its callers:
// the "last refreshed" label of the pull-to-refresh lists and the relative times shown on
// comments, reports and live items, in the words of the app's string resources.
package com.cmstopcloud.librarys.utils;

import android.content.Context;

import com.drabetro.maoming.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** A refresh time in milliseconds as "Today HH:mm", "Yesterday HH:mm", "MM-dd HH:mm" or "yyyy-MM-dd HH:mm". */
    public static String formatFreshDateTime(long timeMillis) {
        int days = daysBeforeToday(timeMillis);
        if (days == 0) {
            return app().getString(R.string.today) + " " + format("HH:mm", timeMillis);
        }
        if (days == 1) {
            return app().getString(R.string.yesterday) + " " + format("HH:mm", timeMillis);
        }
        if (isThisYear(timeMillis)) {
            return format("MM-dd HH:mm", timeMillis);
        }
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /** A comment time in milliseconds, relative to now. */
    public static String friendly_time_comment(Context context, long timeMillis) {
        return friendlyTime(context, timeMillis);
    }

    /** A live item time in milliseconds, relative to now. */
    public static String friendly_time_live(Context context, long timeMillis) {
        return friendlyTime(context, timeMillis);
    }

    /** A report time given as epoch seconds in text, relative to now; other text is returned as it is. */
    public static String friendly_time_broke(String timeSeconds) {
        long seconds;
        try {
            seconds = Long.parseLong(timeSeconds.trim());
        } catch (RuntimeException e) {
            return timeSeconds;
        }
        return friendlyTime(app(), seconds * 1000L);
    }

    /** The application, for the callers that give no context. */
    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String friendlyTime(Context context, long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        int days = daysBeforeToday(timeMillis);
        if (diff < MINUTE) {
            return context.getString(R.string.just_now);
        }
        if (diff < HOUR) {
            return context.getString(R.string.minutes_ago, diff / MINUTE);
        }
        if (days == 0) {
            return context.getString(R.string.hours_ago, diff / HOUR);
        }
        if (days == 1) {
            return context.getString(R.string.yesterday) + " " + format("HH:mm", timeMillis);
        }
        if (isThisYear(timeMillis)) {
            return format("MM-dd HH:mm", timeMillis);
        }
        return format("yyyy-MM-dd", timeMillis);
    }

    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Whole calendar days between the given time and today: 0 for today, 1 for yesterday. */
    private static int daysBeforeToday(long timeMillis) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(timeMillis);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * HOUR));
    }

    private static Calendar startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean isThisYear(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR);
    }
}
