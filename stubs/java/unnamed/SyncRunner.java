// Stands in for the JedAI push SDK's sync (not served): it has no server here, so nothing is synced.
package unnamed;

import android.content.Context;

public class SyncRunner {

    public static void run(Context context, String reason) {
    }
}
