package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The time helpers under the name the older screens call them by. Every member hands over to the
 * tree's own helpers, DateFormatUtils (the app's date formats and the user-settings time zone) and
 * DateUtils (the flight-tracking formats), so the two stay the one place that formats a date.
 */
public final class TimeUtils {

    /** Date pattern of the flight card's dates (the one DateUtils uses). */
    public static final String FLIGHT_TRACKING_DATE_FORMAT = DateUtils.FLIGHT_TRACKING_DATE_FORMAT;

    private TimeUtils() {
    }

    /** Loads the app's date patterns and month names for the locale of this context. */
    public static void init(Context context) {
        DateFormatUtils.init(context);
    }

    public static boolean is24hoursClock() {
        return DateFormatUtils.is24HourFormat();
    }

    /** A calendar at the current time in the user's time zone. */
    public static Calendar getCalendar() {
        return DateFormatUtils.newCalendar();
    }

    /** A calendar at the current time in the given zone (the server's zone of an order). */
    public static Calendar getCalendar(com.veldevia.android.legacy.model.TimeZone zone) {
        return Calendar.getInstance(TimeZone.getTimeZone(zone.getTimeZoneId()));
    }

    /** The current time, as a calendar in the user's time zone. */
    public static Calendar now() {
        return DateFormatUtils.newCalendar();
    }

    /** Device time corrected by the server's offset (offset = server time minus device time, in ms). */
    public static long currentTimeMillis(long serverOffsetMillis) {
        return System.currentTimeMillis() + serverOffsetMillis;
    }

    public static long currentTime(long serverOffsetMillis) {
        return currentTimeMillis(serverOffsetMillis);
    }

    public static long getServerTime(long serverOffsetMillis) {
        return currentTimeMillis(serverOffsetMillis);
    }

    public static long getCurrentTimeInMs(long serverOffsetMillis) {
        return currentTimeMillis(serverOffsetMillis);
    }

    public static long toMillis(long serverOffsetMillis) {
        return currentTimeMillis(serverOffsetMillis);
    }

    public static long toSeconds(long millis) {
        return millis / 1000L;
    }

    public static long toMinutes(long millis) {
        return millis / 60000L;
    }

    /** The given time in seconds. */
    public static long fromMillis(long millis) {
        return millis / 1000L;
    }

    /** Milliseconds from since to until. */
    public static long getElapsed(Date since, Date until) {
        if (since == null || until == null) return 0L;
        return until.getTime() - since.getTime();
    }

    public static int secondsBetween(Date from, Date until) {
        return DateFormatUtils.secondsBetween(from, until);
    }

    /** Midnight of the day of the given time, in the user's time zone, in ms. */
    public static long startOfDay(long millis) {
        Calendar calendar = DateFormatUtils.newCalendar();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Whether two time zones give a different local time now; without the zones, whether their ids differ. */
    public static boolean isOtherTimeZone(TimeZone first, TimeZone second, String firstId, String secondId) {
        if (first == null || second == null) {
            return firstId != null && !firstId.equals(secondId);
        }
        long now = System.currentTimeMillis();
        return first.getOffset(now) != second.getOffset(now);
    }

    public static String formatShortDateTime(Date date) {
        return DateFormatUtils.formatShortDateTime(date, null);
    }

    public static String formatDateTime(Date date) {
        return DateFormatUtils.formatMiddleDate(date, null);
    }

    /** The date of the given time in the given time zone (null: the user's zone). */
    public static String formatDate(Date date, String timeZone) {
        return DateFormatUtils.formatDate(date, DateFormatUtils.middleDatePattern, timeZone);
    }

    public static String formatShortDate(Date date) {
        return DateFormatUtils.formatShortDate(date);
    }

    public static String formatTime(Date date) {
        return DateFormatUtils.formatTime(date);
    }

    /** The date alone of a time given in ms. */
    public static String FormatTSInMillisecondsToDateOnlyRedesign(long millis) {
        return DateFormatUtils.formatLongDateFromMillis(millis);
    }

    public static String formatDateFlightTracking(String isoLocalTime, String pattern) {
        return DateUtils.formatDateFlightTracking(isoLocalTime, pattern);
    }

    public static String formatTimeFlightTracking(String isoLocalTime) {
        return DateUtils.formatTimeFlightTracking(isoLocalTime);
    }

    /** A card's expiry as the card screens report it, "MM/yy". */
    public static String toCardExpDate(Date expiration) {
        if (expiration == null) return null;
        return DateFormatUtils.formatLocal(expiration, "MM/yy");
    }
}
