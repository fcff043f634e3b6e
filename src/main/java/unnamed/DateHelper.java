package unnamed;

import java.util.Calendar;

/**
 * The current date and time.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /**
     * @return a calendar set to now, in the default time zone and locale
     */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
