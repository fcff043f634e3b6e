package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown to the user, in the locale of the application's configuration once initialize()
 * was called, else the default locale.
 */
public final class DateFormatter {

    private static volatile Context appContext;

    private DateFormatter() {
    }

    /** Also loads the app's date patterns (DateFormatUtils), which the ride and order parsers read dates with. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        DateFormatUtils.init(appContext);
    }

    private static Locale getLocale() {
        Context context = appContext;
        if (context == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * @return a calendar set to now, in the user's locale
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(getLocale());
    }

    /**
     * Month and year, e.g. "March 2019" in English.
     */
    public static String format(Date date) {
        Locale locale = getLocale();
        String pattern = DateFormat.getBestDateTimePattern(locale, "MMMMyyyy");
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * The date in the given pattern (SimpleDateFormat), in the app's locale.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, getLocale()).format(date);
    }
}
