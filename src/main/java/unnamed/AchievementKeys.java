/*
 * Holds the string keys for each achievement kind; the fields are public and static but not final,
 * so any code can reassign them.
 */
package unnamed;

public class AchievementKeys {

    public static String TOP_1_KEY = "Top1";
    public static String TOP_10_KEY = "Top10";
    public static String TOP_100_KEY = "Top100";
    public static String TOP_10_PERCENT_KEY = "Top10Percent";
    public static String RETURNED_DRIVER_KEY = "ReturnedDriver";
    public static String BIRTHDAY_KEY = "Birthday";
    public static String BIRTHDAY_WEEK_KEY = "BirthdayWeek";
    public static String HOBBY_KEY = "Hobby";

}
