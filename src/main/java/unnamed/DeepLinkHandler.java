package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.activities.login.LoadingActivity;

/**
 * Hands a deep link (an ACTION_VIEW intent with a uri) to the start screen, which routes the
 * app's incoming intents. Intents of another action or without a uri are ignored.
 */
public class DeepLinkHandler {

    public void handle(Activity activity, Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        Intent start = new Intent(activity, LoadingActivity.class);
        start.setAction(Intent.ACTION_VIEW);
        start.setData(intent.getData());
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(start);
    }
}
