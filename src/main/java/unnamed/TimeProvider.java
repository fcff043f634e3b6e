package unnamed;

import java.util.Calendar;

/**
 * The one place screens read the current time from.
 */
public final class TimeProvider {

    private TimeProvider() {
    }

    /**
     * @return a calendar set to now, in the default time zone
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * @return a calendar set to now, as getCalendar()
     */
    public static Calendar now() {
        return getCalendar();
    }

    /**
     * @return a calendar set to now, as getCalendar()
     */
    public static Calendar calendar() {
        return getCalendar();
    }
}
