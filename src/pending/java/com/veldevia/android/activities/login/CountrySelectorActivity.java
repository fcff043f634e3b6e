package com.veldevia.android.activities.login;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.persistent.CountryInfo;

import unnamed.AnalyticsTracker;
import androidx.loader.content.Loader;
import unnamed.BaseActivity;
import com.veldevia.android.activities.login.CountryListAdapter;
import unnamed.CursorLoaderWrapper;
import unnamed.ListDividerDecoration;
import unnamed.ListSelector;
import unnamed.ListSelectorBuilder;
import androidx.loader.app.LoaderManager;
import unnamed.ProviderContract;
import unnamed.SessionManager;

/**
 * Lists countries from the content provider in "sort_order" order. Picking one returns it under
 * the "COUNTRY" extra with RESULT_OK and closes the screen.
 */
public class CountrySelectorActivity extends BaseActivity implements CountryListAdapter.OnCountryClickListener {

    @Override
    public void onDetach() {
        // Pairs with the registerListener call in setupView, so this activity is not left
        // registered after detach.
        SessionManager.getInstance().unregisterListener(this);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

        setTitle(R.string.SelectCountry_Title);

        setContentView(R.layout.country_list_layout);
        SessionManager.getInstance().registerListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));

        final CountryListAdapter adapter = new CountryListAdapter(this, this);
        // This must run before setAdapter. RecyclerView throws if stable ids are toggled once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        list.setAdapter(adapter);
        ListSelector selector = new ListSelectorBuilder()
                .withAdapter(adapter)
                .withRecyclerView(list)
                .withDataSource(adapter.getDataSource())
                .setSelectionEnabled(false)
                .build();
        list.setItemAnimator(null);
        list.a(selector);
        list.a(new ListDividerDecoration(this, 1));
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                return new CursorLoaderWrapper(CountrySelectorActivity.this, ProviderContract.Countries.CONTENT_URI, null, null, null, "sort_order");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> asyncLoaderWrapper, Cursor cursor) {
                // A closed cursor is never handed to the adapter, so it keeps reading its previous
                // cursor instead of a dead one.
                if (!cursor.isClosed()) {
                    adapter.swapCursor(cursor);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> asyncLoaderWrapper) {

            }
        };
        // Loader id 0. initLoader reuses an existing loader with this id, so a recreated activity
        // gets the already loaded cursor.
        getSupportLoaderManager().initLoader(0, null, callbacks);
    }

    @Override
    public void onCountrySelected(CountryInfo countryInfo) {
        AnalyticsTracker.getInstance().trackCountry(countryInfo.getIso());
        setResult(RESULT_OK, new Intent().putExtra("COUNTRY", countryInfo));
        finish();
    }
}
