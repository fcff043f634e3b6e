/*
 * Screen that lets the user pick a country and returns it to the caller. The screen puts a
 * CountryListAdapter into a RecyclerView with sticky headers from its CountryHeaderAdapter, and a
 * CursorLoader queries Contract.Country.CONTENT_URI ordered by "sort_order". When the loader
 * finishes, the cursor goes to the adapter. A tap comes back through onCountrySelected, which
 * sends the country's ISO code to Analytics, sets RESULT_OK with the country under the "COUNTRY"
 * extra, and closes the screen.
 */
package com.veldevia.android.legacy.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.persistent.CountryInfo;
import com.veldevia.android.provider.Contract;

import unnamed.Analytics;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;

public class CountrySelectorActivity extends LegacyBaseMapActivity implements CountryListAdapter.CountrySelectedListener {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setTitle(R.string.SelectCountry_Title);
        setContentView(R.layout.country_list_layout);

        RecyclerView rv = findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));

        final CountryListAdapter adapter = new CountryListAdapter(this, this);
        // Works because CountryListAdapter.getItemId returns each row's _ID column.
        adapter.setHasStableIds(true);
        rv.setAdapter(adapter);

        // The sticky headers read from the adapter's own CountryHeaderAdapter, which shares the
        // adapter's cursor through swapCursor.
        StickyHeadersItemDecoration headersDecor = new StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(rv)
                .setStickyHeadersAdapter(adapter.getHeaderAdapter())
                .build();

        rv.setItemAnimator(null);
        rv.addItemDecoration(headersDecor);
        rv.addItemDecoration(new DividerItemDecoration(this, 1));

        LoaderManager.LoaderCallbacks<Cursor> cb = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // A null projection and null selection return every column of every country row.
                // The headers depend on the "sort_order" ordering.
                return new CursorLoader(CountrySelectorActivity.this, Contract.Country.CONTENT_URI, null, null, null, "sort_order");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // A cursor that is already closed is skipped, so the adapter keeps the previous
                // one.
                if (!data.isClosed()) {
                    adapter.swapCursor(data);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        };

        // Loader id 0 with no arguments. If a loader with this id already exists, initLoader
        // reuses it.
        getSupportLoaderManager().initLoader(0, null, cb);
    }

    @Override
    public void onDestroyContent() {
    }

    @Override
    public void onCountrySelected(CountryInfo info) {
        // The ISO code is passed to Analytics before the result is delivered.
        Analytics.getInstance().setCountryIso(info.getIso());

        Intent data = new Intent();
        data.putExtra("COUNTRY", info);

        setResult(Activity.RESULT_OK, data);

        finish();
    }
}
