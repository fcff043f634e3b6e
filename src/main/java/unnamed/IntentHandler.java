package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.RemoteOrderNotification;

import java.io.Serializable;

/**
 * Reads what a launch intent brings: the order it is about and where the install came from.
 */
public class IntentHandler {

    /**
     * Handles what a launch intent brings: the order it is about (processIntent) and the install
     * source it names (resolveInstallSource).
     */
    public void handle(Activity activity, Intent intent) {
        processIntent(activity, intent);
        resolveInstallSource(activity, intent);
    }

    /**
     * Puts the order that the intent is about into its "PARAM_ORDER_ID" extra, so the start can
     * open it: from an order push in "PARAM_PUSH", or from an "order_id" parameter of a deep link.
     * An order id already in the intent is kept.
     */
    public void processIntent(Activity activity, Intent intent) {
        if (intent == null || intent.getIntExtra("PARAM_ORDER_ID", -1) > 0) {
            return;
        }
        int orderId = 0;
        Serializable push = intent.hasExtra("PARAM_PUSH") ? intent.getSerializableExtra("PARAM_PUSH") : null;
        if (push instanceof RemoteOrderNotification) {
            orderId = ((RemoteOrderNotification) push).getRideId();
        } else if (push instanceof RemoteNotification) {
            Logger.debug("GT/IntentHandler", "push type " + ((RemoteNotification) push).getType());
        }
        Uri data = intent.getData();
        if (orderId <= 0 && data != null && data.isHierarchical()) {
            String orderParam = data.getQueryParameter("order_id");
            if (!TextUtils.isEmpty(orderParam)) {
                try {
                    orderId = Integer.parseInt(orderParam);
                } catch (NumberFormatException e) {
                    Logger.debug("GT/IntentHandler", "bad order_id " + orderParam);
                }
            }
        }
        if (orderId > 0) {
            intent.putExtra("PARAM_ORDER_ID", orderId);
        }
    }

    /**
     * @return the install source the intent names: its "PARAM_PROVIDER" extra, else the
     * "utm_source" parameter of its deep link; null when it names none. With an activity given,
     * a found source is also stored as the app's install source.
     */
    public String resolveInstallSource(Activity activity, Intent intent) {
        if (intent == null) {
            return null;
        }
        String source = intent.getStringExtra("PARAM_PROVIDER");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(source) && data != null && data.isHierarchical()) {
            source = data.getQueryParameter("utm_source");
        }
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (activity != null) {
            AppState.getInstance().setInstallSource(source);
        }
        return source;
    }
}
