/*
 * Shows a time-to-response notice as a Snackbar attached to a given anchor view. The constructor
 * reads a boolean resource once to fix the mode and its message. SHORTLY shows the stored text as
 * is. TIMESTAMP treats the text as a format string and fills it with a day/hour/minute phrase
 * built from a TimeBundle carried in the intent. showSnackBar creates the bar, applies an optional
 * custom font and shows it, and dismissSnackBar hides the most recent one.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.veldevia.android.R;
import com.evdedex.messaging.model.TimeBundle;

import unnamed.AccessibilityUtils2;
import com.evdedex.infra.log.AppLogger;
import unnamed.ResourceConfig;
import unnamed.TtrNotificationHandler;

public class TTRSnackBar implements TtrNotificationHandler {

    public enum TTRMode {
        TIMESTAMP, SHORTLY,
    }

    private static final String TAG = "TTRSnackBar";
    public TTRMode mode;
    public String message; // contains timestamp formatting str if  the mode is TIMESTAMP
    public Snackbar snackBar;
    public View anchorView;


    public TTRSnackBar(Resources resources, View anchorView) {
        this.anchorView = anchorView;
        boolean isWithTimestamp = resources.getBoolean(R.bool.show_timestamp_in_ttr_notification);
        if (isWithTimestamp) {
            mode = TTRMode.TIMESTAMP;
            message = resources.getString(R.string.lp_ttr_message_with_timestamp);
        } else {
            mode = TTRMode.SHORTLY;
            message = resources.getString(R.string.lp_ttr_message_no_timestamp);
        }
    }

    @Override
    public void showTtrNotification(Context context, Intent intent) {
        String str;
        // In SHORTLY mode the intent is not read at all.
        if (mode == TTRMode.SHORTLY) {
            str = message;
        } else {
            // This is null when the extra is absent; buildTtrMessage then returns null and nothing
            // is shown.
            TimeBundle timeBundle = intent.getParcelableExtra("CONVERSATION_TTR_TIME");
            str = buildTtrMessage(context, timeBundle);
        }

        // A null or empty text, such as an all-zero TimeBundle, skips the Snackbar entirely.
        if (!TextUtils.isEmpty(str)) {
            showSnackBar(context, str);
        }
    }

    /**
     * Dismiss snack bar if is shown.
     */
    @Override
    public void dismissSnackBar() {
        if (snackBar != null) {
            if (snackBar.isShown()) {
                snackBar.dismiss();
            }
        }
    }

    /**
     * Appends a plural phrase for each unit above zero, in days, hours, minutes order, with no
     * separator added, then formats the mode's message with the result. Example: days 0, hours 2,
     * minutes 5 gives the hours phrase for 2 followed by the minutes phrase for 5. A null bundle,
     * or all three units at zero or below, returns null.
     */
    public final String buildTtrMessage(Context context, TimeBundle timeBundle) {
        if (timeBundle != null) {
            StringBuilder sb = new StringBuilder();
            boolean hasData = false;
            if (timeBundle.days > 0) {
                sb.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_days, timeBundle.days, timeBundle.days));
                hasData = true;
            }

            if (timeBundle.hours > 0) {
                sb.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_hours, timeBundle.hours, timeBundle.hours));
                hasData = true;
            }

            if (timeBundle.minutes > 0) {
                sb.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_minutes, timeBundle.minutes, timeBundle.minutes));
                hasData = true;
            }

            if (hasData) {
                return String.format(message, sb);
            }
        }
        return null;
    }


    public final void showSnackBar(Context context, final String msg) {

        // The accessibility duration replaces the normal one rather than adding to it.
        int duration = ResourceConfig.getInteger(R.integer.ttr_duration);
        boolean isAccessibilityEnabled = AccessibilityUtils2.isAccessibilityEnabled(context);
        if (isAccessibilityEnabled) {
            duration = ResourceConfig.getInteger(R.integer.snackbar_duration_for_accessibility);
        }

        AppLogger.instance.debug(TAG, "show TTR with message " + msg);
        // The view to find a parent from.
        snackBar = Snackbar.make(anchorView, msg, duration);
        // Must come after the assignment above, since applyCustomFont reads the text view of
        // snackBar.
        applyCustomFont(context);
        if (!snackBar.isShown()) {
            snackBar.show();
        }
    }

    public final void applyCustomFont(Context context) {
        //set custom font if exist
        String fontName = ResourceConfig.getString(R.string.custom_font_name_non_conversation_feed);
        // An empty or missing name leaves the default typeface untouched.
        if (!TextUtils.isEmpty(fontName)) {
            TextView textView = (TextView) (snackBar.getView()).findViewById(R.id.snackbar_text);
            try {
                Typeface tf;
                // A name containing a dot is loaded as a font file from the app assets; otherwise
                // it is used as a system font family name.
                if (fontName.toLowerCase().contains(".")) {
                    tf = Typeface.createFromAsset(context.getAssets(), fontName);
                } else {
                    tf = Typeface.create(fontName, Typeface.NORMAL);
                }
                textView.setTypeface(tf);
            } catch (Exception e) {
                AppLogger.instance.error(TAG, "applyCustomFont: Error setting custom font: " + fontName, e);
            }
        }
    }


}
