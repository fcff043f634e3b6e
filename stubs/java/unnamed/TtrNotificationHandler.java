/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what shows the agent's time to respond on the chat screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface TtrNotificationHandler {

    void showTtrNotification(Context context, Intent intent);

    void dismissSnackBar();
}
