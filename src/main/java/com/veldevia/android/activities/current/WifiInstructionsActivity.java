package com.veldevia.android.activities.current;

import android.os.Bundle;
import android.view.MenuItem;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;

/**
 * The instructions for the taxi's free Wi-Fi, opened by WifiActivity once the user has accepted its terms. Shows the
 * free_wifi_instructions layout (FreeWifiInstructionsBinding: a RelativeLayout with no views the code looks up) under
 * the same title as WifiActivity; home goes back.
 */
public class WifiInstructionsActivity extends BaseMapActivity {

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.free_wifi_instructions);
        setTitle(R.string.inTaxi_free_wifi);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onBaseDestroy() {
    }
}
