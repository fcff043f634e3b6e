/*
 * Formats and converts dates for display and server exchange, using month names and format
 * templates loaded from app string resources. init must run first: it stores the Context, builds
 * DateFormatSymbols for the app display language with the resource month names, and caches the
 * templates, several of which embed the device's date pattern. The time-bearing format methods
 * pick a 24- or 12-hour template from the device setting and pass it to toString, which formats in
 * the zone built by getCalendar from the server UTC offset in Settings. The remaining helpers
 * convert between Dates, second timestamps and whole-unit differences.
 */
package com.veldevia.android.utils;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils{
    /**
     * Format templates are null until init runs, and toString returns an empty string for a null
     * template.
     */
    private static String dateTimeFormatter_ShortTime;
    private static String dateTimeFormatter_ShortTime_12;
    private static String dateTimeFormatter_ShortTime_12_noampm;
    private static String dateTimeFormatter_PastRideTime;
    private static String dateTimeFormatter_PastRideTime_12;
    private static String dateTimeFormatter_ShortDateTime;
    private static String dateTimeFormatter_ShortDateTime_12;
    private static String dateTimeFormatter_LongDateTime;
    private static String dateTimeFormatter_LongDateTime_12;
    private static String dateTimeFormatter_MiddleDate;
    private static String dateTimeFormatter_ShortDate;

    private static DateFormatSymbols symbols;
    private static DateFormat dateTimeFormatter_UTC;
    /**
     * Read by getPhoneDatePattern, so that method needs init to have stored it.
     */
    private static Context context;

    public static void init(Context context){

        // Must be assigned before the templates below, because getPhoneDatePattern reads this
        // field.
        TimeUtils.context = context;

        /* Important: Initializing language. This means that if the language changes then need to restart the application or this class */
        Locale locale = new Locale(AppProfile.getInstance().getAppDisplayLanguage());
        symbols = new DateFormatSymbols(locale);
        String[] months = new String[] {
                context.getString(R.string.Month_Jan)
                , context.getString(R.string.Month_Feb)
                , context.getString(R.string.Month_Mar)
                , context.getString(R.string.Month_Apr)
                , context.getString(R.string.Month_May)
                , context.getString(R.string.Month_Jun)
                , context.getString(R.string.Month_Jul)
                , context.getString(R.string.Month_Aug)
                , context.getString(R.string.Month_Sep)
                , context.getString(R.string.Month_Oct)
                , context.getString(R.string.Month_Nov)
                , context.getString(R.string.Month_Dec)
        };
        // Only the full month names are replaced; short month names and weekday names stay those
        // of the locale.
        symbols.setMonths(months);

        /* Load all the configuration templates from string.xml */
        dateTimeFormatter_ShortTime = context.getString(R.string.dateTimeFormatter_ShortTime);
        dateTimeFormatter_ShortTime_12 = context.getString(R.string.dateTimeFormatter_ShortTime_12);
        dateTimeFormatter_ShortTime_12_noampm = context.getString(R.string.dateTimeFormatter_ShortTime_12_no_am_pm);

        // These resource templates take the device date pattern as a format argument, so their
        // date part follows the phone's own date order.
        dateTimeFormatter_PastRideTime = context.getString(R.string.dateTimeFormatter_PastRideDateTime, getPhoneDatePattern());
        dateTimeFormatter_PastRideTime_12 = context.getString(R.string.dateTimeFormatter_PastRideDateTime_12, getPhoneDatePattern());
        dateTimeFormatter_ShortDateTime = context.getString(R.string.dateTimeFormatter_ShortDateTime, getPhoneDatePattern());
        dateTimeFormatter_ShortDateTime_12 = context.getString(R.string.dateTimeFormatter_ShortDateTime_12, getPhoneDatePattern());

        dateTimeFormatter_LongDateTime = context.getString(R.string.dateTimeFormatter_LongDateTime);
        dateTimeFormatter_LongDateTime_12 = context.getString(R.string.dateTimeFormatter_LongDateTime_12);
        dateTimeFormatter_MiddleDate = context.getString(R.string.dateTimeFormatter_MiddleDate);
        dateTimeFormatter_ShortDate = context.getString(R.string.dateTimeFormatter_ShortDate, getPhoneDatePattern());

        // Fixed pattern with a literal T and Z, always formatted in GMT rather than the
        // server-offset zone that toString uses.
        dateTimeFormatter_UTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", symbols);
        dateTimeFormatter_UTC.setTimeZone(TimeZone.getTimeZone("GMT"));


    }

    /**
     * Unlike toString, this uses the default locale symbols and the device time zone, not the
     * resource month names or the server offset.
     */
    public static String formatDate(Date date, String formatterStr)  {
        DateFormat dateFormat = new SimpleDateFormat(formatterStr);

        return dateFormat.format(date);
    }

    public static String formatShortTimeNoAmPm(Date date) {
        // In 24-hour mode there is no AM/PM to drop, so the ordinary short-time template is
        // reused.
        if(is24hoursClock()){
            return toString(date, dateTimeFormatter_ShortTime);
        }
        return toString(date, dateTimeFormatter_ShortTime_12_noampm);
    }

    public static String formatShortTime(Date date) {
        if(is24hoursClock()){
            return toString(date, dateTimeFormatter_ShortTime);
        }
        return toString(date, dateTimeFormatter_ShortTime_12);
    }

    public static String formatPastTripDate(Date date) {
        if(is24hoursClock()){
            return toString(date, dateTimeFormatter_PastRideTime);
        }
        return toString(date, dateTimeFormatter_PastRideTime_12);
    }

    public static String formatShortDateTime(Date date) {
        if(is24hoursClock()){
            return toString(date, dateTimeFormatter_ShortDateTime);
        }
        return toString(date, dateTimeFormatter_ShortDateTime_12);
    }

    public static String formatShortDate(Date date){
        return toString(date, dateTimeFormatter_ShortDate);
    }

    public static String formatMiddleDate(Date date) {
        return toString(date, dateTimeFormatter_MiddleDate);
    }



    /*
    *   A new SimpleDateFormat is created on every call, since it is not thread safe internally.
    */
    private static String toString(Date date, String template) {
        // A null date or template yields an empty string instead of an exception.
        String result = "";
        if (date != null && template != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(template, symbols);
            // Output shows server-offset time, not device-local time.
            dateFormat.setTimeZone(getCalendar().getTimeZone());
            result = dateFormat.format(date);
        }
        return result;
    }


    /**
     * @return A calendar with the servers clock
     */
    public static Calendar getCalendar() {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance();
        // With DST in effect the raw offset is lowered by one hour, because the zone's DST rule
        // adds it back: a server offset of 7200 s gives a raw offset of 3,600,000 ms, plus the
        // 3,600,000 ms DST hour, equal to the server's 7,200,000 ms.
        int nDaylightSavings = tz.inDaylightTime(c.getTime()) ? (60 * 60 * 1000) : 0; //get daylight savings, 1 hour in ms.
        long lUtcOffsetFromServer = Settings.getInstance().getServerUtcOffset() * 1000; //get offset in ms.
        tz.setRawOffset((int) (lUtcOffsetFromServer - nDaylightSavings)); //set raw offset; server time = local timezone.

        // Locale.US affects only the Calendar; toString takes just its time zone.
        return Calendar.getInstance(tz, Locale.US);
    }

    public static boolean is24hoursClock() {
        // Uses the application context rather than the stored field, so it does not depend on
        // init.
        return android.text.format.DateFormat.is24HourFormat(GettApplication.getContext());
    }

    public static String getPhoneDatePattern() {
        String pattern;
        try {
            // A non-SimpleDateFormat result throws ClassCastException, which the catch below turns
            // into the resource default pattern, as it does an empty pattern.
            DateFormat format = android.text.format.DateFormat.getDateFormat(context);
            pattern = ((SimpleDateFormat) format).toPattern();
            if (TextUtils.isEmpty(pattern)) {
                pattern = context.getString(R.string.dateTimeFormatter_ShortDateDefault);
            }
        } catch (Exception ex) {
            pattern = context.getString(R.string.dateTimeFormatter_ShortDateDefault);
        }

        return pattern;
    }


    public static Date fromTimestamp(long nSecTimestamp) {
        Date out;

        // Zero is treated as no time and maps to null, the inverse of toTimestamp mapping null to
        // 0.
        if (nSecTimestamp == 0)
        {
            out = null;
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(nSecTimestamp * 1000);
            out = cal.getTime();
        }

        return out;
    }

    public static long toTimestamp(Date date) {
        // Integer division drops milliseconds, so 1,999 ms becomes 1 s.
        return date == null ? 0 : date.getTime() / 1000;
    }


    public static long toMinFromSeconds(long llSec) {
        long llMin = 0;

        // Negative input gives 0; otherwise the result truncates, so 125 s becomes 2 minutes.
        if (llSec >= 0) {
            llMin = llSec / 60;
        }
        return llMin;
    }

    public static long getBirthdayFromString(String date, String pattern) {
        long birthday = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Any failure, including a null string or a bad pattern, leaves 0, which cannot be
            // told apart from the epoch; the result is in milliseconds, not seconds.
            birthday = sdf.parse(date).getTime();
        } catch (Exception ignored) {
        }

        return birthday;
    }

    public static String toCardExpDate(Date exp) {
        // Month then two-digit year with no separator, giving four digits such as "0327".
        DateFormat dateFormat = new SimpleDateFormat("MMyy");
        return dateFormat.format(exp);
    }

    /**
     * Get the difference in minutes between two dates.
     *
     * @param startDate
     *            start date
     * @param endDate
     *            end date
     * @return the difference, in minutes, between the two dates.
     */
    public static int getDifferenceInMinutes(Date startDate, Date endDate)
    {
        // The result is negative when endDate precedes startDate and truncates toward zero, so -90
        // s gives -1; a null date throws.
        return (int)TimeUnit.MILLISECONDS.toMinutes(endDate.getTime() - startDate.getTime());
    }

    /**
     * Get the difference in hours between two dates.
     *
     * @param startDate
     *            start date
     * @param endDate
     *            end date
     * @return the difference, in hours, between the two dates.
     */
    public static int getDifferenceInHours(Date startDate, Date endDate)
    {
        // Truncates toward zero, so 119 minutes gives 1 hour.
        return (int)TimeUnit.MILLISECONDS.toHours(endDate.getTime() - startDate.getTime());
    }

    /**
     * Get the difference in seconds between two dates.
     *
     * @param startDate
     *            start date
     * @param endDate
     *            end date
     * @return the difference, in seconds, between the two dates.
     */
    public static int getDifferenceInSeconds(Date startDate, Date endDate) {
        // Differences beyond Integer.MAX_VALUE seconds, about 68 years, wrap when cast to int.
        return (int)TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime());
    }

    public static int startOfDay(long timeInMilliseconds) {

        // Uses the device default zone, not the server-offset calendar; leaving MILLISECOND set
        // does no harm because dividing by 1000 drops it.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliseconds);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return (int)(cal.getTimeInMillis() / 1000);
    }


    public static String getCurrentTimeZone()
    {
        if(TimeZone.getDefault() != null)
        {
            // Gives the daylight-saving short name only while DST is in effect.
            return TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT);
        }
        else
        {
            return null;
        }

    }

    /**
     * Long.MAX_VALUE marks an unknown delta and is treated as 0, so the device clock is used
     * unchanged; otherwise a positive delta moves the result earlier.
     */
    public static long getCurrentTimeInMs(long serverTimestampDelta) {
        long deltaToUse = 0l;
        if (serverTimestampDelta != Long.MAX_VALUE)
        {
            deltaToUse = serverTimestampDelta;
        }
        return System.currentTimeMillis() - deltaToUse;
    }

    public static long getCurrentTimeInSeconds(long serverTimestampDelta) {
        long timeInMs = getCurrentTimeInMs(serverTimestampDelta);
        // Truncates, so 12,345 ms gives 12 s.
        return timeInMs / 1000;
    }


    public static String lastDayOfTheMonth(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // One month ahead, then day 1, then back one day lands on the last day of the original
        // month; for 31/01, adding a month clamps to the end of February, day 1 gives 01/02, and
        // minus one gives 31/01.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.DATE, -1);

        String lastDayOfTheMonth = new SimpleDateFormat("dd/MM").format(cal.getTime());

        return lastDayOfTheMonth;
    }



}
