/*
 * Stand-in for android.support.wearable.activity.ConfirmationActivity of the Wearable Support Library
 * (com.google.android.support:wearable, served only by Google's own repository, not here): a screen
 * that shows the message of EXTRA_MESSAGE for a moment (the kind of EXTRA_ANIMATION_TYPE: success,
 * failure, open on phone) and closes itself. Only the members the app uses.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;

    private static final long DISPLAY_MS = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        String text = getIntent().getStringExtra(EXTRA_MESSAGE);
        message.setText(text != null ? text : "");
        setContentView(message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DISPLAY_MS);
    }
}
