/*
 * Builds a list of internal toggle rows, shows it in a RecyclerView, and routes each tap by the
 * item's type number to a flag toggle or another screen. buildSettingsItems decides which rows
 * exist from the user's internal flag and the build type, and onItemClick dispatches taps. Each
 * toggle handler flips the item's own enabled state, writes it to AppConfig and redraws the row,
 * so the list matches the stored flag.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.activities.profile.DynamicSettingsActivity;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogSender;
import unnamed.SettingsAdapter;
import unnamed.ToggleItem;
import unnamed.SettingItem;
import unnamed.AppConfig;
import unnamed.SessionManager;
import unnamed.AppHelper;
import unnamed.DialogHelper;

public class InternalSettingsActivity extends LegacyBaseMapActivity implements SettingsAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public SettingsAdapter adapter;
    /**
     * The same list the adapter was given; refreshItemByKey searches it to find the row index to
     * redraw.
     */
    public List<SettingItem> items;
    public Toolbar toolbar;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.dynamic_settings_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.drawer_item_internal_settings);
        toolbar.setSubtitle(getString(R.string.app_name) + " v" + AppHelper.getAppVersion());
        toolbar.setSubtitleTextColor(Color.parseColor("#626262"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();

        recyclerView = (RecyclerView) findViewById(R.id.list);
        items = buildSettingsItems();

        adapter = new SettingsAdapter(this, items, this);
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, refreshed rows are rebound without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        TextView tvEnv = (TextView) findViewById(R.id.lbl_env);
        tvEnv.setVisibility(View.VISIBLE);
        tvEnv.setText(Settings.getInstance().getEnvironmentName());
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen and consumes the event unless navigation is locked.
                // When it is locked, false is returned and nothing happens.
                if(!isNavigationLocked())
                    finish();
                else return false;
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final List<SettingItem> buildSettingsItems() {
        List<SettingItem> items = new ArrayList<>();

        // The mock, radar and log rows appear for internal users or for any non-release build; the
        // Settings shortcut needs a non-release build. For example, an internal user on a release
        // build gets the mock, radar, log, override and redesign rows, five in all.
        if (Settings.getInstance().getUserSettings().isInternalUser() || !DialogHelper.isReleaseBuild()) {
            if (!DialogHelper.isReleaseBuild()) {
                items.add(new ToggleItem("Settings", 8, "logcat"));
            }

            items.add(new ToggleItem("Mock Location", 5, "mock_location"));
            items.add(new ToggleItem("Radar Simulator", AppConfig.getInstance().isFlagEnabled("radar_simulator"), 4, "radar_simulator"));
            items.add(new ToggleItem("Send Log via Email", AppConfig.getInstance().isFlagEnabled("logcat"), 7, "logcat"));
        }

        // The two redesign rows are shown to everyone, and their initial state comes from
        // AppConfig.
        items.add(new ToggleItem("Override New App flag", AppConfig.getInstance().isRedesignOverridden(), 11, "override_redesign"));
        items.add(new ToggleItem("New App Flow (Rider 3.0)", AppConfig.getInstance().isRedesignEnabled(), 9, "redesign"));

        if (!DialogHelper.isReleaseBuild()) {
            items.add(new ToggleItem("Override Server Calls", 10, "server_calls"));
        }

        return items;
    }

    @Override
    public void onItemClick(SettingItem item) {
        // The type numbers match those passed to ToggleItem in buildSettingsItems. The casts rely
        // on every row being a ToggleItem, and unknown types are ignored.
        switch (item.getType()) {
            case 4:
                toggleFlag(((ToggleItem) item));
                break;
            case 5:
                openMockLocation();
                break;
            case 7:
                sendLogByEmail();
                break;
            case 8:
                Intent intent = new Intent(this, DynamicSettingsActivity.class);
                intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", true);
                startActivity(intent);
                break;
            case 9:
                toggleRedesignFlag(((ToggleItem) item));
                break;
            case 11:
                toggleOverrideFlag(((ToggleItem) item));
                break;
            case 10:
                openServerCalls();
                break;
        }
    }

    /**
     * Unlike the other toggles, this one redraws the whole list rather than a single row.
     */
    public final void toggleOverrideFlag(ToggleItem item) {
        item.setEnabled(!item.isEnabled());
        AppConfig.getInstance().setRedesignOverridden(item.isEnabled());
        adapter.notifyDataSetChanged();
    }

    public final void openMockLocation() {
        Intent intent = new Intent(this, MockMapActivity.class);
        startActivity(intent);
    }

    public final void openServerCalls() {
        Intent intent = new Intent(this, OverrideServerCallsActivity.class);
        startActivity(intent);
    }

    public final void sendLogByEmail() {
        LogSender.send(this);
    }

    /**
     * After the flag is stored, SessionManager is refreshed with the base context.
     */
    public final void toggleRedesignFlag(ToggleItem item) {
        item.setEnabled(!item.isEnabled());
        AppConfig.getInstance().setRedesignEnabled(item.isEnabled());
        refreshItemByKey(item.getKey());

        SessionManager.getInstance().refresh(getBaseContext());
    }

    public final void toggleFlag(ToggleItem toggle) {
        toggle.setEnabled(!toggle.isEnabled());
        AppConfig.getInstance().setFlagEnabled(toggle.getKey(), toggle.isEnabled());
        refreshItemByKey(toggle.getKey());
    }

    /**
     * Redraws the first row whose key equals the given key, ignoring case. If no row matches,
     * nothing is redrawn.
     */
    public final void refreshItemByKey(String key) {
        for (int i = 0; i < items.size(); i++) {
            SettingItem item = items.get(i);
            if (item instanceof ToggleItem && key.equalsIgnoreCase(((ToggleItem) item).getKey())) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InternalSettingsActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this screen in the task to the front
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
