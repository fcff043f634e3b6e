// Stands in for the JedAI push SDK's utilities (not served): the clock, and no sender id (none is configured here).
package unnamed;

import android.content.Context;

public class Utils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getSenderId(Context context) {
        return null;
    }
}
