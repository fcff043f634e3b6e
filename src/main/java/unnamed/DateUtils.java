package unnamed;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * @return a calendar set to the current time in the device time zone
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * @param epochSeconds seconds since 1970-01-01T00:00:00Z
     * @return the same instant as a Date
     */
    public static Date fromEpochSeconds(long epochSeconds) {
        return new Date(epochSeconds * 1000L);
    }

    /**
     * @return the date part of the given date in the device locale's medium style, e.g. "Jan 12, 2024"
     */
    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** Date pattern of the flight card's dates, as the app's other dates read (e.g. "Tue, 15 Dec"). */
    public static final String FLIGHT_TRACKING_DATE_FORMAT = "EEE, d MMM";

    /**
     * @param isoLocalTime an airport's time as the flight check sends it: ISO 8601 local time with its UTC offset
     *                     (e.g. "2026-12-15T14:30:00+02:00")
     * @param pattern      SimpleDateFormat pattern of the date
     * @return the airport's local date (the offset is not applied: the time is shown as it is at that airport),
     * or "" when the text holds no such time
     */
    public static String formatDateFlightTracking(String isoLocalTime, String pattern) {
        Date wallClock = parseAirportWallClock(isoLocalTime);
        if (wallClock == null) return "";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(wallClock);
    }

    /**
     * @param isoLocalTime an airport's time as the flight check sends it (see formatDateFlightTracking)
     * @return the airport's local time of day in the device locale's short style (e.g. "14:30" or "2:30 PM"),
     * or "" when the text holds no such time
     */
    public static String formatTimeFlightTracking(String isoLocalTime) {
        Date wallClock = parseAirportWallClock(isoLocalTime);
        if (wallClock == null) return "";
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(wallClock);
    }

    /**
     * Reads the date and time of day written before the offset as a UTC instant, so that formatting it in UTC
     * gives back the airport's wall clock. Seconds are optional; null when the text starts with neither form.
     */
    private static Date parseAirportWallClock(String isoLocalTime) {
        if (isoLocalTime == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            Date date = format.parse(isoLocalTime, new ParsePosition(0));
            if (date != null) return date;
        }
        return null;
    }

    /**
     * The date, read with the pattern (US locale, the device's time zone), as epoch milliseconds; 0 when the
     * date is null or empty or does not parse.
     */
    public static long parseToMillis(String date, String pattern) {
        if (date == null || date.isEmpty()) return 0;
        Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date, new ParsePosition(0));
        return parsed == null ? 0 : parsed.getTime();
    }
}
