/*
 * Keeps shared date patterns, month symbols and ISO parsers in static fields, plus helpers that
 * format, parse and measure time. init fills every static field from string resources and must run
 * before the parse helpers, which otherwise dereference null formats, and before the pattern-based
 * formatters, which return an empty string while their pattern is null. Most formatting goes
 * through formatDate. It builds a new SimpleDateFormat over monthSymbols and takes its zone from
 * resolveTimeZone: an explicit id first, then the user-settings zone, then the device default.
 * Wrapper methods pick a 24-hour or 12-hour pattern from is24HourFormat on each call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.GettApplication;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatUtils {

    /**
     * The 'Z' is quoted, so it matches only a literal Z character, and init sets this format to
     * GMT so the text is read as UTC.
     */
    public static DateFormat isoUtcFormat;
    /**
     * The ".000" is literal text, so parsing succeeds only when the milliseconds are exactly
     * ".000". No zone is set, so the text is read in the device default zone.
     */
    public static DateFormat isoMillisFormat;
    /**
     * The X pattern letter reads ISO 8601 offsets such as Z, +02, +0200 or +02:00.
     * parseIsoFlexible uses this format only after isoOffsetFormat fails.
     */
    public static DateFormat isoZoneFormat;

    /**
     * Returns true only when both strings are non-empty and differ ignoring case. ("abc", "ABC")
     * gives false, and so do a null or empty value on either side.
     */
    public static boolean isDifferentIgnoreCase(String first, String second) {
        return (!TextUtils.isEmpty(first)) && (!TextUtils.isEmpty(second)) && (!first.equalsIgnoreCase(second));
    }

    /**
     * Recomputes every static field on each call, so calling it again after a language change
     * rebuilds the month names and patterns.
     */
    public static void init(@Nullable Context context) {

        // Takes the locale from the preferred language, so AM/PM markers, weekday names and short
        // month names come from that locale. setMonths below replaces only the full month names,
        // with index 0 used for January.
        DateFormatSymbols dateFormatSymbols =
                new DateFormatSymbols(new Locale(LanguageUtils.getPreferredLanguage()));
        // A null context falls back to the application context, so callers without a Context can
        // still initialise.
        if(context == null)
            context = appContext();
        dateFormatSymbols.setMonths(new String[]{
            context.getString(R.string.Month_Jan),
            context.getString(R.string.Month_Feb),
            context.getString(R.string.Month_Mar),
            context.getString(R.string.Month_Apr),
            context.getString(R.string.Month_May),
            context.getString(R.string.Month_Jun),
            context.getString(R.string.Month_Jul),
            context.getString(R.string.Month_Aug),
            context.getString(R.string.Month_Sep),
            context.getString(R.string.Month_Oct),
            context.getString(R.string.Month_Nov),
            context.getString(R.string.Month_Dec)
        });

        // Every SimpleDateFormat built in this class uses this shared symbols object.
        monthSymbols = dateFormatSymbols;

        shortTimePattern = context.getString(R.string.dateTimeFormatter_ShortTime);
        shortTime12Pattern = context.getString(R.string.dateTimeFormatter_ShortTime_12);
        shortTime12NoAmPmPattern = context.getString(R.string.dateTimeFormatter_ShortTime_12_no_am_pm);

        longDateTimePattern = context.getString(R.string.dateTimeFormatter_LongDateTime_redesign);
        longDateTimeAmPmPattern = context.getString(R.string.dateTimeFormatter_LongDateTime_am_pm_redesign);

        longDayDateTimePattern = context.getString(R.string.dateTimeFormatter_LongDayDateTime_redesign);
        longDayDateTimeAmPmPattern = context.getString(R.string.dateTimeFormatter_LongDayDateTime_am_pm_redesign);

        shortDateTimeRedesignPattern = context.getString(R.string.dateTimeFormatter_ShortDateTime_redesign);
        shortDateTimeAmPmRedesignPattern = context.getString(R.string.dateTimeFormatter_ShortDateTime_am_pm_redesign);
        longDateRedesignPattern = context.getString(R.string.dateTimeFormatter_long_date_redesign);
        // These two load the same resources as shortTime12Pattern and shortTimePattern, and
        // longDateRedesignPattern2 below repeats longDateRedesignPattern.
        shortTime12RedesignPattern = context.getString(R.string.dateTimeFormatter_ShortTime_12);
        shortTimeRedesignPattern = context.getString(R.string.dateTimeFormatter_ShortTime);
        longDateRedesignPattern2 = context.getString(R.string.dateTimeFormatter_long_date_redesign);
        timeRedesignPattern = context.getString(R.string.dateTimeFormatter_time__redesign);
        timeAmPmRedesignPattern = context.getString(R.string.dateTimeFormatter_time_am_pm_redesign);

        // getString with an argument substitutes the device short-date pattern (for example
        // d/M/yyyy) into the resource's format specifier, so these patterns follow the device's
        // date order.
        pastRideDateTimePattern = context.getString(R.string.dateTimeFormatter_PastRideDateTime,
            localizedShortDatePattern());
        pastRideDateTime12Pattern = context.getString(R.string.dateTimeFormatter_PastRideDateTime_12,
            localizedShortDatePattern());

        shortDateTimePattern = context.getString(R.string.dateTimeFormatter_ShortDateTime, localizedShortDatePattern());
        shortDateTime12Pattern = context.getString(R.string.dateTimeFormatter_ShortDateTime_12, localizedShortDatePattern());

        middleDatePattern = context.getString(R.string.dateTimeFormatter_MiddleDate);
        sortMiddleDatePattern = context.getString(R.string.dateTimeFormatter_SortMiddleDate);

        shortDatePattern = context.getString(R.string.dateTimeFormatter_ShortDate,
            localizedShortDatePattern());

        // None of these patterns has a month-name letter, so monthSymbols does not change how they
        // parse.
        isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", monthSymbols);
        isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000", monthSymbols);
        isoOffsetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", monthSymbols);
        isoZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", monthSymbols);

        // Only this format gets a fixed zone. The other ISO formats read text without an offset in
        // the device default zone.
        isoUtcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Reads the device clock setting on every call, so the wrappers below follow a change in that
     * setting without calling init again.
     */
    public static boolean is24HourFormat() {
        return android.text.format.DateFormat.is24HourFormat(GettApplication.getAppContext());
    }

    // -- FORMATS --

    public static DateFormatSymbols monthSymbols;
    /**
     * These patterns stay null until init runs, and formatDate returns "" for a null pattern.
     */
    public static String shortDateTimePattern;
    public static String shortDateTime12Pattern;
    public static String shortDatePattern;
    public static String middleDatePattern;
    public static String sortMiddleDatePattern;
    public static String longDateTimePattern;
    public static String longDateTimeAmPmPattern;
    public static String longDayDateTimePattern;
    public static String longDayDateTimeAmPmPattern;
    public static String shortTimePattern;
    public static String shortTime12Pattern;
    public static String shortTime12NoAmPmPattern;

    public static String shortDateTimeRedesignPattern;
    public static String shortDateTimeAmPmRedesignPattern;
    public static String longDateRedesignPattern;
    public static String shortTime12RedesignPattern;
    public static String shortTimeRedesignPattern;
    public static String longDateRedesignPattern2;
    public static String timeRedesignPattern;
    public static String timeAmPmRedesignPattern;

    public static String pastRideDateTimePattern;
    public static String pastRideDateTime12Pattern;

    /**
     * The unquoted Z pattern letter reads RFC 822 offsets such as +0200. parseIsoFlexible tries
     * this format first.
     */
    public static DateFormat isoOffsetFormat;

    // -- MILLISECONDS UTILITIES --

    public static double millisToSeconds(long ms) {
        // Keeps the fraction, so 1500 ms gives 1.5.
        return ((double) ms) / 1000.0d;
    }

    public static long elapsedSeconds(long pastMs) {
        // Integer division truncates, so 2999 ms elapsed gives 2.
        return millisSince(pastMs) / 1000L;
    }

    public static long millisSince(long pastMs) {
        // Long.MAX_VALUE is treated as a "no start" marker and measured from the epoch, which
        // returns the current time in milliseconds. Without the marker the subtraction would give
        // a large negative value.
        final long start = pastMs == Long.MAX_VALUE ? 0L : pastMs;

        return System.currentTimeMillis() - start;
    }

    // -- DEFAULT ZONE --

    public static String defaultTimeZoneName() {
        // Requests the daylight-saving short name only while daylight saving is in effect.
        if(TimeZone.getDefault() != null)
            return TimeZone.getDefault().getDisplayName(
                TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT);
        return null;
    }

    // -- INTER-DATE ARITHMETIC --

    public static int daysBetween(Date from, Date until) {
        // toDays truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. An until
        // earlier than from gives a negative result.
        return (int) TimeUnit.MILLISECONDS.toDays(until.getTime() - from.getTime());
    }

    public static int hoursBetween(Date from, Date until) {
        return (int) TimeUnit.MILLISECONDS.toHours(until.getTime() - from.getTime());
    }

    public static int minutesBetween(Date from, Date until) {
        // Unlike the other *Between methods, any exception, such as a null date, yields 0 instead
        // of propagating.
        try {
            return (int) TimeUnit.MILLISECONDS.toMinutes(until.getTime() - from.getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int secondsBetween(Date from, Date until) {
        // Truncates, so a gap of 1999 ms gives 1.
        return (int) TimeUnit.MILLISECONDS.toSeconds(until.getTime() - from.getTime());
    }

    public static float secondsBetweenFloat(Date from, Date until) {
        // toMillis on MILLISECONDS returns its input, so this is a plain float division: 1500 ms
        // gives 1.5f.
        return TimeUnit.MILLISECONDS.toMillis(until.getTime() - from.getTime()) / 1000.0f;
    }

    // -- ISO PARSING --

    @Nullable
    public static Date parseIsoUtc(String isoDate) {
        Date date;
        try {
            // On a ParseException the result is null, and callers must handle that null.
            date = isoUtcFormat.parse(isoDate);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    public static Date parseMillisFormat(String isoDate) {
        Date date;
        try {
            // Text with any milliseconds other than ".000" fails and returns null.
            date = isoMillisFormat.parse(isoDate);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    public static Date parseWithZone(String isoDate, String zone) {
        // Any failure returns the current time instead of null, so callers cannot tell a bad input
        // from a real date. TimeZone.getTimeZone maps an unknown id to GMT, so a misspelled zone
        // does not fail.
        Date now = new Date();
        try {
            // A new format is built on each call so the requested zone does not alter a shared
            // instance. It needs the same literal ".000" milliseconds as isoMillisFormat.
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000", monthSymbols);
            parseFormat.setTimeZone(TimeZone.getTimeZone(zone));
            Date date = parseFormat.parse(isoDate);
            return date != null ? new Date(date.getTime()) : now;
        } catch (Exception e) {
            return now;
        }
    }

    /**
     * Tries the RFC 822 offset form first, then the ISO 8601 form, which also accepts a literal Z
     * or a colon offset. It returns null only when both attempts fail.
     */
    public static Date parseIsoFlexible(String isoDate) {
        try {
            return isoOffsetFormat.parse(isoDate);
        } catch (ParseException ignored) {}
        try {
            return isoZoneFormat.parse(isoDate);
        } catch (ParseException ignored) {}
        return null;
    }

    public static long toUnixSeconds(@Nullable Date date) {
        // A null date maps to 0, and division truncates, so 1999 ms gives 1.
        return date == null ? 0L : date.getTime() / 1000L;
    }

    // -- LOCALE-AWARE SHORT DATE --

    public static String localizedShortDatePattern() {
        // Casts the Android date format to SimpleDateFormat to read its pattern. A failed cast,
        // any other exception, or an empty pattern all fall back to the resource default.
        try {
            SimpleDateFormat format = (SimpleDateFormat) android.text.format.DateFormat
                .getDateFormat(appContext());
            String pattern = format.toPattern();
            return TextUtils.isEmpty(pattern) ?
                appContext().getString(R.string.dateTimeFormatter_ShortDateDefault) : pattern;
        } catch (Exception e) {
            return appContext().getString(R.string.dateTimeFormatter_ShortDateDefault);
        }
    }

    // -- FORMATTING --

    public static String formatDate(Date date, String pattern, String timezone) {
        // A null date or pattern gives "", which also covers patterns read before init has run.
        if (date == null || pattern == null) {
            return "";
        }

        // A new instance per call, so the zone set on it never reaches other callers.
        SimpleDateFormat format = new SimpleDateFormat(pattern, monthSymbols);
        format.setTimeZone(resolveTimeZone(timezone));
        return format.format(date);
    }

    public static String formatLocal(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }

        // Unlike formatDate with a null zone, this skips the user-settings zone and formats in the
        // device default zone.
        return new SimpleDateFormat(pattern, monthSymbols).format(date);
    }

    public static String formatWithPattern(Date date, String pattern) {
        return formatDate(date, pattern, null);
    }

    public static String formatTimeOfDay(Date date, String timezone) {
        // Uses fixed literal patterns: 09:05 renders as "9:05" in 24-hour mode, and 21:05 renders
        // as "9:05 PM", with the marker taken from monthSymbols' locale.
        return is24HourFormat() ? formatDate(date, "H:mm", timezone) :
            formatDate(date, "h:mm a", timezone);
    }

    public static String formatDayOfMonth(Date date, String timezone) {
        return formatDate(date, "d", timezone);
    }

    public static String formatMonthAbbrev(Date date, String timezone) {
        // init replaces only the full month names, so MMM renders the locale's own short month
        // name.
        return formatDate(date, "MMM", timezone);
    }

    public static String formatMiddleDate(Date date, String timezone) {
        // Uses the long date-time patterns, not middleDatePattern, choosing by the clock setting.
        return is24HourFormat() ? formatDate(date, longDateTimePattern, timezone) :
            formatDate(date, longDateTimeAmPmPattern, timezone);
    }

    public static String formatShortDateTime(Date date, String timezone) {
        return is24HourFormat() ? formatDate(date, shortDateTimeRedesignPattern, timezone) :
            formatDate(date, shortDateTimeAmPmRedesignPattern, timezone);
    }

    public static String formatLongDate(Date date) {
        // A null zone resolves to the user-settings zone, or the device default when that is
        // unset.
        return formatDate(date, longDateRedesignPattern2, null);
    }

    public static String formatMiddleDateDefault(Date date) {
        // middleDatePattern has no 12-hour variant, so the clock setting is ignored here.
        return formatDate(date, middleDatePattern, null);
    }

    public static String formatPastRideDateTime(Date date, String timezone) {
        return is24HourFormat() ? formatDate(date, pastRideDateTimePattern, timezone) :
            formatDate(date, pastRideDateTime12Pattern, timezone);
    }

    public static String formatShortDate(Date date) {
        return formatDate(date, shortDatePattern, null);
    }

    public static String formatShortDateZone(Date date, String timezone) {
        return formatDate(date, shortDatePattern, timezone);
    }

    public static String formatShortTime(Date date) {
        // In 12-hour mode this uses shortTime12Pattern, while formatShortTimeZone below uses the
        // no-AM/PM variant.
        return is24HourFormat() ? formatDate(date, shortTimePattern, null) :
            formatDate(date, shortTime12Pattern, null);
    }

    public static String formatShortTimeZone(Date date, String timezone) {
        return is24HourFormat() ? formatDate(date, shortTimePattern, timezone) :
            formatDate(date, shortTime12NoAmPmPattern, timezone);
    }

    public static String formatSystemTime(Date date) {
        if (date == null) return "";
        // Uses Android's system time format and the device default zone, ignoring this class's
        // patterns and the user-settings zone.
        return android.text.format.DateFormat.getTimeFormat(appContext()).format(date);
    }

    public static String formatTime(Date date) {
        return is24HourFormat() ? formatDate(date, timeRedesignPattern, null) :
            formatDate(date, timeAmPmRedesignPattern, null);
    }

    public static String formatLongDateFromMillis(long millis) {
        // A millis value of 0 gives a null date, which formatLongDate turns into "".
        return formatLongDate(dateFromMillis(millis));
    }

    public static String formatTimeFromMillis(long millis) {
        return formatTime(dateFromMillis(millis));
    }

    // -- CALENDAR / DATE HELPERS --

    @Nullable
    public static Calendar calendarFromMillis(long millis) {
        // 0 is treated as "no time" and returns null, so the epoch itself cannot be represented.
        if (millis == 0) return null;
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Nullable
    public static Date dateFromSeconds(long seconds) {
        if (seconds == 0) return null;
        // Uses the device default zone. The zone does not change the returned Date, which depends
        // only on the instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.getTime();
    }

    @Nullable
    public static Date dateFromMillis(long millis) {
        if (millis == 0) return null;
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    // -- TIMEZONE RESOLUTION --

    public static Calendar newCalendar() {
        // Locale.US fixes week rules such as Sunday as the first day, while the zone follows the
        // same order as formatDate with a null zone.
        return Calendar.getInstance(resolveTimeZone(null), Locale.US);
    }

    public static TimeZone resolveTimeZone(String zoneId) {
        TimeZone timeZone;
        // A non-empty explicit id wins, then the user-settings zone id, then the device default.
        // An empty string counts as absent.
        if (!TextUtils.isEmpty(zoneId)) {
            timeZone = TimeZone.getTimeZone(zoneId);
        } else if (Settings.getUserSettings().getTimeZone() != null
                && !TextUtils.isEmpty(Settings.getUserSettings().getTimeZone().getTimeZoneId())) {
            timeZone = TimeZone.getTimeZone(Settings.getUserSettings().getTimeZone().getTimeZoneId());
        } else {
            timeZone = TimeZone.getDefault();
        }

        java.util.Calendar calendar = java.util.Calendar
            .getInstance(timeZone, Locale.US);
        return calendar.getTimeZone();
    }

    // -- CONTEXT --

    public static Context appContext() {
        // Used by init when no context is passed, and by localizedShortDatePattern and
        // formatSystemTime.
        return GettApplication.getAppContext();
    }
}
