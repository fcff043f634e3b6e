/*
 * Shows a list of countries, loaded through a CursorLoader from the country content URI and
 * ordered by the sort_order column, with non-pinned section headers and dividers. A tap hands the
 * chosen country back to the caller. setupView registers the activity with the session manager and
 * onDetach unregisters it. A tap records the ISO code in analytics, returns the CountryInfo under
 * the "COUNTRY" extra with RESULT_OK, and finishes.
 */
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
import androidx.loader.content.CursorLoader;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import androidx.loader.app.LoaderManager;
import com.veldevia.android.provider.Contract;
import unnamed.SessionManager;

public class CountrySelectorActivity extends BaseActivity implements CountryListAdapter.ItemClickListener {

    @Override
    public void onDetach() {
        // Balances the register call made in setupView.
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

        setTitle(R.string.SelectCountry_Title);

        setContentView(R.layout.country_list_layout);
        SessionManager.getInstance().register(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));

        final CountryListAdapter adapter = new CountryListAdapter(this, this);
        // Must be set before setAdapter, because RecyclerView refuses a stable-id change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        list.setAdapter(adapter);
        // Headers come from the adapter's own header adapter; setSticky(false) lets them scroll
        // away with their rows instead of pinning to the top.
        StickyHeadersItemDecoration selector = new StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(list)
                .setStickyHeadersAdapter(adapter.getHeaderAdapter())
                .setSticky(false)
                .build();
        list.setItemAnimator(null);
        list.addItemDecoration(selector);
        list.addItemDecoration(new DividerItemDecoration(this, 1));
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                // Null projection, selection and arguments load every column of every row;
                // "sort_order" gives the row order, ascending by default.
                return new CursorLoader(CountrySelectorActivity.this, Contract.Country.CONTENT_URI, null, null, null, "sort_order");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> asyncLoaderWrapper, Cursor cursor) {
                // A cursor that is already closed is not swapped in, so the adapter keeps showing
                // whatever cursor it had before.
                if (!cursor.isClosed()) {
                    adapter.swapCursor(cursor);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> asyncLoaderWrapper) {

            }
        };
        // Loader id 0; initLoader reuses an existing loader across recreation and redelivers its
        // last cursor instead of querying again.
        getSupportLoaderManager().initLoader(0, null, callbacks);
    }

    @Override
    public void onCountryClicked(CountryInfo countryInfo) {
        AnalyticsTracker.getInstance().trackCountry(countryInfo.getIso());
        // The result reaches the activity that started this screen for a result; the extra is
        // delivered unchanged under the "COUNTRY" key.
        setResult(RESULT_OK, new Intent().putExtra("COUNTRY", countryInfo));
        finish();
    }
}
