package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Starts a launcher shortcut with the given id (API 25 and later).
 */
public class ShortcutBuilderFactory {

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo.Builder newBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
