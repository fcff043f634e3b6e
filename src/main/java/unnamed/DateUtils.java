package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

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
}
