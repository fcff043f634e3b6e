/*
 * Builds an internal settings screen as a RecyclerView list of toggle rows and routes taps to
 * actions. loadSettingItems builds the list once in onCreateActivity, and that same list backs
 * both the adapter and the index lookup in refreshItemByKey. onItemClick dispatches on the item's
 * type: it flips and persists a flag, opens the mock location map, or sends the log. The activity
 * registers with SessionManager on create and unregisters on destroy.
 */
package com.veldevia.android.activities.settings.internal;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.SettingsAdapter;
import unnamed.SettingsItemDecoration;
import unnamed.ToggleItem;
import unnamed.SettingItem;
import unnamed.AppState;
import unnamed.NetworkUtils;
import unnamed.DialogFactory;
import unnamed.LogSender;

public class InternalSettingsActivity extends BaseActivity implements SettingsAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    /**
     * The adapter is given this same list, so an index here is also the adapter position that
     * refreshItemByKey notifies.
     */
    private List<SettingItem> items;

    @Override
    protected void onCreateActivity(final Bundle savedInstanceState) {
        // Set action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.drawer_item_internal_settings);
        getSupportActionBar().setSubtitle(getString(R.string.app_name) + " v" + ("release".equals("qa_LP_Release") ? NetworkUtils.getVersionName() + "lp" : NetworkUtils.getVersionName()));

        //set view
        setContentView(R.layout.dynamic_settings_activity);
        // Paired with the unregister call in onDestroyActivity.
        SessionManager.getInstance().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        // Load items
        items = loadSettingItems();

        // Set adapter
        adapter = new SettingsAdapter(this, items, this);
        adapter.setHasStableIds(true);

        // Build recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws a toggled row in place instead of
        // animating the change.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SettingsItemDecoration(this, 1));

        final TextView lblEnvironment = (TextView) findViewById(R.id.lbl_env);
        lblEnvironment.setVisibility(View.VISIBLE);
        // The label shows the API server URL from Settings, so the current environment is visible
        // on this screen.
        lblEnvironment.setText(Settings.getInstance().getApiServerUrl());
    }

    private List<SettingItem> loadSettingItems() {
        List<SettingItem> result = new ArrayList<>();

        // The mock location entry is added only when isDebugBuild returns false.
        if (!DialogFactory.isDebugBuild()) {
            // Mock location
            result.add(new ToggleItem("Mock Location", 5, "mock_location"));
        }

        // Radar simulator
        result.add(new ToggleItem("Radar Simulator", AppState.getInstance().getBoolean("radar_simulator"), 4, "radar_simulator"));

        //send log item
        result.add(new ToggleItem("Send Log", AppState.getInstance().getBoolean("logcat"), 7, "logcat"));

        return result;
    }

    @Override
    protected void onDestroyActivity() {
        SessionManager.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(SettingItem item) {
        // Only types 4, 5 and 7 have an action; any other type falls to the default branch and the
        // tap does nothing.
        switch (item.getType()) {
            case 4:
                toggleItem((ToggleItem) item);
                break;
            case 5:
                openMockLocation();
                break;
            case 7:
                openSendLog();
                break;
            default:
                break;
        }
    }

    private void openSendLog() {
        LogSender.send(this);
    }

    private void openMockLocation() {
        startActivity(new Intent(this, MockMapActivity.class));
    }

    private void toggleItem(ToggleItem item) {
        // The in-memory item is flipped first, so the value saved under the item's key is the new
        // state.
        item.setEnabled(!item.isEnabled());
        AppState.getInstance().setBoolean(item.getKey(), item.isEnabled());
        refreshItemByKey(item.getKey());
    }

    private void refreshItemByKey(String key) {
        for (int index = 0; index < items.size(); index++) {
            SettingItem item = items.get(index);
            // Keys are compared ignoring case, and only the first matching row is refreshed; if no
            // row matches, nothing is notified.
            if (item instanceof ToggleItem && key.equalsIgnoreCase(((ToggleItem) item).getKey())) {
                adapter.notifyItemChanged(index);
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
