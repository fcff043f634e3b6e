/*
 * Runs one free-text address search against several configured sources at once and lets the user
 * pick a result. Each keystroke goes to onQueryTextChange. For each SearchConfiguration it either
 * starts a loader at once or posts the start on its own Handler after a wait. onCreateLoader
 * builds the loader for each id, and onLoadFinished appends every result to mMergedResult and
 * counts down mNumberOfSearches until the merged list can be cached under the query. A clicked
 * item may first go through a details loader or a postcode validation loader. The chosen address
 * or shortcode is then handed to the parent SearchFragment.
 */
package com.veldevia.android.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.helpers.FreeTextSearchAdapter;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.SearchCcPoiAddressLoader;
import com.veldevia.android.loaders.SearchGoogleAutocompleteAddressLoader;
import com.veldevia.android.loaders.SearchGoogleDetailsAddressLoader;
import com.veldevia.android.loaders.SearchGoogleGeocodeTextAddressLoader;
import com.veldevia.android.loaders.SearchGoogleNearbyAddressLoader;
import com.veldevia.android.loaders.SearchGoogleTextSearchAddressLoader;
import com.veldevia.android.loaders.SearchLocalPoiLoader;
import com.veldevia.android.loaders.SearchPostCodeAddressLoader;
import com.veldevia.android.loaders.ShortCodeLoader;
import com.veldevia.android.loaders.ValidatePostCodeAddressLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ShortCodeResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback for every loader it starts, whether search, details, shortcode or
 * postcode validation. Both onSelectAddress and onSelectShortCode cast getParentFragment() to
 * SearchFragment, so this fragment must be nested inside one.
 */
public class FreeTextSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, ISearch, ISearchShortCode, FreeTextSearchAdapter.ItemListener {
    private static final String TAG = "GT/FreeTextSearchFragment";
    private static final String SAVED_INSTANCE_QUERY_TEXT = "queryText";
    private static final String SAVED_INSTANCE_CACHE_RESULT = "mCacheResult";
    private static final String SAVED_INSTANCE_MERGED_RESULT = "mMergedResult";

    /**
     * Reference point read from the "PARAM_GEOCODE" argument. The nearby, autocomplete, text
     * search and CC POI loaders take its latitude and longitude, and the local POI loader takes
     * the whole object, so it must be non-null before any of them is created.
     */
    private Geocode mReferenceAddress;
    /**
     * Read from "LOCATION_TYPE" with a default of 1. It is passed to the CC POI loader, and the
     * value 1 labels the shortcode analytics event "search pickup" while any other value labels it
     * "search destination".
     */
    private int mLocationType;
    private FreeTextSearchAdapter mAdapter;
    private TextView emptyTextView;
    // Each entry contains the search result
    private HashMap<String, ArrayList<Geocode>> mCacheResult;
    // Merged result from all search
    private List<Geocode> mMergedResult;
    // List of allow search filters
    private List<SearchConfiguration> mSearchConfiguration;
    // Each search type posts its delayed start through its own Handler
    private Handler mHandlerGeocode;
    private Handler mHandlerNearBy;
    private Handler mHandlerTextSearch;
    private Handler mHandlerAutocomplete;
    private Handler mHandlerLocalPoi;
    private Handler mHandlerCCPoi;
    private Handler mHandlerPostCode;
    /**
     * Trimmed query whose searches are current. Every search loader bundle uses it as "title", and
     * finished results are cached under it, so a delayed runnable searches whatever it holds when
     * it runs.
     */
    private String queryText;
    /**
     * Countdown of searches still outstanding for queryText. It starts at the number of
     * configurations and drops for the details configuration, for sources whose minimum length is
     * not met, for invalid postcodes and for each finished search loader; at zero progress is
     * hidden and the result cached. Example: 4 configurations, one of them details, and one
     * needing 3 characters with query "ab" gives 4, then 2, then two loader finishes reach 0.
     */
    private int mNumberOfSearches;
    /**
     * Configuration flagged as details, sent as the category of loader 6 when a prediction-only
     * item is clicked. It is set during a search or on restore, and stays null until then.
     */
    private SearchConfiguration searchConfigurationDetails;

    public FreeTextSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts empty; on restore it is replaced by the saved map.
        mCacheResult = new HashMap<String, ArrayList<Geocode>>();
        mSearchConfiguration = Settings.getInstance().getSearchConfiguration();
        // getArguments() must be non-null, or this line throws.
        mReferenceAddress = (Geocode) getArguments().getSerializable("PARAM_GEOCODE");
        mLocationType = getArguments().getInt("LOCATION_TYPE", 1);
        emptyTextView = (TextView) getView().findViewById(R.id.txt_empty);
        emptyTextView.setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        list.setLayoutManager(layoutManager);
        mAdapter = new FreeTextSearchAdapter(getActivity(), this);
        list.setAdapter(mAdapter);
        list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Restoring the cache and merged list shows the previous results again without rerunning
        // any search; the empty text appears when the restored list is null or empty.
        if (savedInstanceState != null) {
            queryText = savedInstanceState.getString(SAVED_INSTANCE_QUERY_TEXT);
            mCacheResult = (HashMap<String, ArrayList<Geocode>>) savedInstanceState.getSerializable(SAVED_INSTANCE_CACHE_RESULT);
            mMergedResult = (List<Geocode>) savedInstanceState.getSerializable(SAVED_INSTANCE_MERGED_RESULT);

            mAdapter.setData(mMergedResult, queryText);
            emptyTextView.setVisibility(mMergedResult != null && mMergedResult.size() > 0 ? View.GONE : View.VISIBLE);

            // The details configuration is otherwise only picked up inside onQueryTextChange, so
            // it is looked up here for clicks on restored prediction items.
            for (SearchConfiguration configuration : mSearchConfiguration) {
                if (configuration.isGoogleDetails()) {
                    searchConfigurationDetails = configuration;
                }
            }
        }
    }

    /**
     * Three outcomes follow the trim. An empty query clears the list; a "#" query with shortcodes
     * enabled shows the shortcode hint and starts no search; any other query is served from the
     * cache or fans out to all sources. A query equal to queryText ignoring case and not cached
     * does nothing, so its searches keep running.
     */
    public void onQueryTextChange(String text) {
        final String query = text.trim();
        // Pending starts and running search loaders are cancelled only when the query really
        // changed or can be served from the cache. Example: current "Main St" and new text "main
        // st " trims to "main st", which matches ignoring case, so if it is not cached the running
        // search is left alone.
        if (!query.equalsIgnoreCase(queryText) || mCacheResult.containsKey(query)) {
            removeHandlers();
        }
        if (TextUtils.isEmpty(query)) {
            clearSearchResultList();
        } else if (Settings.getInstance().isShortCodesServiceEnabled() && query.startsWith("#")) {
            emptyTextView.setText(R.string.shortcodes_free_search_empty);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setText(R.string.FreeSearch_NoResult);
            emptyTextView.setVisibility(View.GONE);
            // The cache key is the exact trimmed text, while the check below ignores case, so
            // "main" after "Main" misses the cache but still starts no new search.
            if (mCacheResult.containsKey(query)) {
                queryText = query;
                mMergedResult = mCacheResult.get(query);
                // mMergedResult now is the cached list itself, not a copy.
                Logger.d(TAG, String.format("Add %d result from cache", mMergedResult.size()));
                mAdapter.setData(mMergedResult, queryText);
                if (mMergedResult.isEmpty()) {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } else if (!(!TextUtils.isEmpty(queryText) && query.equalsIgnoreCase(queryText))) {
                mNumberOfSearches = mSearchConfiguration.size();
                Logger.d(TAG, "Number of searches " + mNumberOfSearches);
                queryText = query;
                // A fresh list keeps the previous query's results out; every search loader of this
                // round appends into it.
                mMergedResult = new ArrayList<Geocode>();
                for (final SearchConfiguration configuration : mSearchConfiguration) {
                    // The details configuration is not a search source. It is excluded from the
                    // count and kept for prediction clicks, and only the first one found is
                    // stored.
                    if (configuration.isGoogleDetails()) {
                        Logger.d(TAG, "remove detail numberOfsearches");
                        mNumberOfSearches--;
                        if (searchConfigurationDetails == null) {
                            searchConfigurationDetails = configuration;
                        }
                        continue;
                    }
                    // getCharWait is the minimum query length for this source; shorter queries
                    // skip it and count it as done at once.
                    if (query.length() >= configuration.getCharWait()) {
                        if (configuration.isGoogleGeocoding()) {
                            // With a wait the start is posted on a new Handler, bound to the
                            // calling thread's looper. Because removeHandlers cancels it when the
                            // text changes, the source is only queried once typing pauses for
                            // getTimeWaitMillis.
                            if (configuration.hasTimeWait()) {
                                mHandlerGeocode = new Handler();
                                mHandlerGeocode.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartGoogleGeocodeSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartGoogleGeocodeSearchLoader(configuration);
                            }
                        } else if (configuration.isHardcodedPoi()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerLocalPoi = new Handler();
                                mHandlerLocalPoi.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartLocalPoiSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartLocalPoiSearchLoader(configuration);
                            }
                        } else if (configuration.isGoogleTextSearch()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerTextSearch = new Handler();
                                mHandlerTextSearch.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartGoogleTextSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartGoogleTextSearchLoader(configuration);
                            }
                        } else if (configuration.isGoogleNearby()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerNearBy = new Handler();
                                mHandlerNearBy.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartGoogleNearbySearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartGoogleNearbySearchLoader(configuration);
                            }
                        } else if (configuration.isGoogleAutocomplete()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerAutocomplete = new Handler();
                                mHandlerAutocomplete.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartGoogleAutocompleteSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartGoogleAutocompleteSearchLoader(configuration);
                            }
                        } else if (configuration.isCcPois()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerCCPoi = new Handler();
                                mHandlerCCPoi.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartCcPoiSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartCcPoiSearchLoader(configuration);
                            }
                        } else if (configuration.isPostcodeAnywhere()) {
                            if (configuration.hasTimeWait()) {
                                mHandlerPostCode = new Handler();
                                mHandlerPostCode.postDelayed(new Runnable() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void run() {
                                        restartPostCodeSearchLoader(configuration);
                                    }
                                }, configuration.getTimeWaitMillis());
                            } else {
                                restartPostCodeSearchLoader(configuration);
                            }
                        }
                    } else {
                        // A skipped source counts as finished, so the countdown can still reach
                        // zero.
                        Logger.d(TAG, "decrease number of search length required");
                        mNumberOfSearches--;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(final Geocode item) {
        hideKeyboard(getView());
        removeHandlers();
        if ("postcodeanywhere".equalsIgnoreCase(item.getAddressType())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getFormattedForRegion());
            bundle.putSerializable("category", Settings.getInstance().getPickupScreenConfiguration());
            bundle.putString("post_code", item.getZip());
            // restartLoader replaces any loader already running under the same id with one built
            // from the new bundle.
            getLoaderManager().restartLoader(11, bundle, this);
        } else {
            if (item.isPredictionOnly()) {
                showProgress("FreeTextSearchFragment - mask");
                Bundle bundle = new Bundle();
                bundle.putString("reference", item.getReference());
                bundle.putString("place_id", item.getPlaceId());
                bundle.putSerializable("category", searchConfigurationDetails);
                getLoaderManager().restartLoader(6, bundle, this);
            } else {
                onSelectAddress(item, "Search");
            }
        }
    }

    @Override
    public void onSelectAddress(Geocode geocode, String type) {
        geocode.setAddressType(type);
        if (geocode instanceof FavoriteGeocode) {
            geocode.setIconId(DisplayUtils.getFavoriteIconIdByType((FavoriteGeocode) geocode));
        }
        ((SearchFragment) getParentFragment()).onSelectAddress(geocode, type);
    }

    @Override
    public void onSelectShortCode(ShortCodeResponse shortCodeResponse) {
        ((SearchFragment) getParentFragment()).onSelectShortCode(shortCodeResponse);
    }

    private void clearSearchResultList() {
        // Looks the view up again instead of using the field and blanks its text, so the empty
        // list shows no message.
        TextView emptyTextView = (TextView) getView().findViewById(R.id.txt_empty);
        emptyTextView.setText("");
        removeHandlers();
        // Only the visible list is reset; cached results for earlier queries stay.
        mMergedResult = new ArrayList<Geocode>();
        mAdapter.setData(mMergedResult, "");
    }

    /**
     * Hides the inline progress and cancels every pending delayed start, dropping each Handler so
     * a later search creates a new one. Then, if any loader is running, it destroys the search
     * loaders and details loader 6. Shortcode loader 10 and postcode validation loader 11 are left
     * running.
     */
    private void removeHandlers() {
        mAdapter.setShowProgress(false);
        if (mHandlerGeocode != null) {
            mHandlerGeocode.removeCallbacksAndMessages(null);
            mHandlerGeocode = null;
        }

        if (mHandlerNearBy != null) {
            mHandlerNearBy.removeCallbacksAndMessages(null);
            mHandlerNearBy = null;
        }

        if (mHandlerTextSearch != null) {
            mHandlerTextSearch.removeCallbacksAndMessages(null);
            mHandlerTextSearch = null;
        }

        if (mHandlerAutocomplete != null) {
            mHandlerAutocomplete.removeCallbacksAndMessages(null);
            mHandlerAutocomplete = null;
        }


        if (mHandlerLocalPoi != null) {
            mHandlerLocalPoi.removeCallbacksAndMessages(null);
            mHandlerLocalPoi = null;
        }

        if (mHandlerCCPoi != null) {
            mHandlerCCPoi.removeCallbacksAndMessages(null);
            mHandlerCCPoi = null;
        }

        if (mHandlerPostCode != null) {
            mHandlerPostCode.removeCallbacksAndMessages(null);
            mHandlerPostCode = null;
        }

        // Loader ids: 2 geocode, 3 text search, 4 nearby, 5 autocomplete, 6 details, 7 CC POI, 8
        // postcode, 9 local POI.
        if (getLoaderManager().hasRunningLoaders()) {
            // Destroy only search loaders
            getLoaderManager().destroyLoader(2);
            getLoaderManager().destroyLoader(4);
            getLoaderManager().destroyLoader(5);
            getLoaderManager().destroyLoader(3);
            getLoaderManager().destroyLoader(7);
            getLoaderManager().destroyLoader(6);
            getLoaderManager().destroyLoader(8);
            getLoaderManager().destroyLoader(9);
        }
    }

    /**
     * Each restart method puts the current queryText under "title" and the configuration under
     * "category", then restarts the source's fixed id so the new query replaces any search still
     * running for that source. Local POI uses id 9.
     */
    private void restartLocalPoiSearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(9, bundle, this);
    }

    private void restartCcPoiSearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(7, bundle, this);
    }

    private void restartGoogleNearbySearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(4, bundle, this);
    }

    private void restartGoogleAutocompleteSearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(5, bundle, this);
    }

    private void restartGoogleGeocodeSearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(2, bundle, this);
    }

    private void restartGoogleTextSearchLoader(SearchConfiguration configuration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(3, bundle, this);
    }

    /**
     * The postcode source only runs for a query that StringUtils accepts as a postcode. Otherwise
     * it counts as a finished search with no results, and if it was the last one it finalizes the
     * round as onLoadFinished would: it hides progress, caches a copy and shows the empty text if
     * nothing was found.
     */
    private void restartPostCodeSearchLoader(SearchConfiguration configuration) {
        if (StringUtils.isValidPostCode(queryText)) {
            Logger.e(TAG, queryText + " valid post code");
            Bundle bundle = new Bundle();
            bundle.putString("title", queryText);
            bundle.putSerializable("category", configuration);
            getLoaderManager().restartLoader(8, bundle, this);
        } else {
            --mNumberOfSearches;
            Logger.e(TAG, queryText + " invalid post code");
            if (mNumberOfSearches == 0) {
                mAdapter.setShowProgress(false);
                // A copy is stored so the cached entry is a separate list from mMergedResult.
                mCacheResult.put(queryText, new ArrayList<Geocode>(mMergedResult));
                if (mMergedResult.isEmpty()) {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        BaseAsyncTaskLoader loader = null;
        switch (id) {
            case 4: {
                mAdapter.setShowProgress(true);
                loader = new SearchGoogleNearbyAddressLoader(getActivity().getApplicationContext(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"), mReferenceAddress.getLatitude(), mReferenceAddress.getLongitude());
                break;
            }
            case 5: {
                mAdapter.setShowProgress(true);
                loader = new SearchGoogleAutocompleteAddressLoader(getActivity().getApplicationContext(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"), mReferenceAddress.getLatitude(), mReferenceAddress.getLongitude());
                break;
            }
            case 2: {
                mAdapter.setShowProgress(true);
                loader = new SearchGoogleGeocodeTextAddressLoader(getActivity().getApplicationContext(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"));
                break;
            }
            case 3: {
                mAdapter.setShowProgress(true);
                loader = new SearchGoogleTextSearchAddressLoader(getActivity().getApplicationContext(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"), mReferenceAddress.getLatitude(), mReferenceAddress.getLongitude());
                break;
            }
            case 9: {
                mAdapter.setShowProgress(true);
                loader = new SearchLocalPoiLoader(getActivity().getApplicationContext(), (SearchConfiguration) args.getSerializable("category"), args.getString("title"), mReferenceAddress);
                break;
            }
            case 8: {
                loader = new SearchPostCodeAddressLoader(getActivity().getApplicationContext(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"));
                break;
            }

            case 7: {
                mAdapter.setShowProgress(true);
                // Reads the current user's phone from Settings, so a user must be set when the CC
                // POI source runs.
                loader = new SearchCcPoiAddressLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("title"), mLocationType, (SearchConfiguration) args.getSerializable("category"), mReferenceAddress.getLatitude(), mReferenceAddress.getLongitude());
                break;
            }

            case 6: {
                loader = new SearchGoogleDetailsAddressLoader(getActivity().getApplicationContext(), args.getString("reference"), args.getString("place_id"), (SearchConfiguration) args.getSerializable("category"));
                break;
            }

            // Reads its query from the "text" key, not "title", and sends it with the settings'
            // base URL, phone, country code, pickup configuration and the device's last known
            // location.
            case 10: {
                showProgress("FreeTextSearchFragment - mask");
                loader = new ShortCodeLoader(
                        getActivity().getApplicationContext(),
                        Settings.getInstance().getShortCodeServiceBaseUrl(),
                        Settings.getInstance().getUser().getPhone(),
                        args.getString("text"),
                        Settings.getInstance().getCountryCode(),
                        Settings.getInstance().getPickupScreenConfiguration(),
                        DeviceUtils.getDeviceLastKnownLocation(getActivity().getApplicationContext()));
                break;
            }
            case 11: {
                showProgress("FreeTextSearchFragment - mask");
                loader = new ValidatePostCodeAddressLoader(getActivity(), args.getString("title"), (SearchConfiguration) args.getSerializable("category"), args.getString("post_code"));
                break;
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // The finished loader is destroyed first, so its result is not delivered again and its id
        // is free for the next restart.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case 9:
            case 7:
            case 2:
            case 5:
            case 4:
            case 8:
            case 3: {
                // Every search finish counts down, whether it succeeded or failed.
                mNumberOfSearches--;
                Logger.d(TAG, "Number of searches:" + String.valueOf(mNumberOfSearches));
                List<Geocode> currSearchResult = null;
                // Only a response without a throwable adds results, and the adapter is refreshed
                // with the whole merged list each time.
                if (response != null && response.getThrowable() == null) {
                    currSearchResult = (ArrayList<Geocode>) response.getData();
                    mMergedResult.addAll(currSearchResult);
                    mAdapter.setData(mMergedResult, queryText);
                    if (mNumberOfSearches == 0) {
                        Logger.d(TAG, "Remove loader Number of searches:" + String.valueOf(mNumberOfSearches));
                        mAdapter.setShowProgress(false);
                    }
                } else {
                    // After a failure, progress is hidden only if this was the last search and the
                    // error is not a signature error.
                    if (response != null && !response.isSignatureError() && mNumberOfSearches == 0) {
                        mAdapter.setShowProgress(false);
                    }
                }

                // The empty text waits until every search of the round has finished with nothing
                // merged.
                if (mNumberOfSearches == 0 && mMergedResult.isEmpty()) {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
                if (mNumberOfSearches == 0) {
                    // The finished round is cached under queryText as a copy, so typing the same
                    // text later shows it at once without searching.
                    mCacheResult.put(queryText, new ArrayList<Geocode>(mMergedResult));
                }
                // A failed search has no result list and is logged as 0 results.
                showSearchDebug(loader, currSearchResult != null ? currSearchResult.size() : 0);
            }
            break;

            case 6: {
                dismissProgress();
                if (response != null && response.getThrowable() == null) {
                    final Geocode geocode = (Geocode) response.getData();
                    // A details result is rejected, with an error dialog, when it is null or is
                    // not a POI and has no street.
                    if (geocode == null || (!geocode.isPoi() && TextUtils.isEmpty(geocode.getStreet()))) {
                        DisplayUtils.fragmentDialog(getFragmentManager(), new Handler(), null, getString(R.string.FreeSearch_dialog_body_error), getString(R.string.general_pop_up_dialog_btn_ok), null);
                    } else {
                        // Selection is posted to run after this callback returns, and only when
                        // nested in a parent. With no parent but a target fragment nothing
                        // happens; with neither it throws.
                        if (getParentFragment() != null) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onSelectAddress(geocode, "Search");
                                }
                            });
                        } else if (getTargetFragment() == null) {
                            throw new NullPointerException("Search callback in FreeTextSearchFragment is null");
                        }
                    }
                } else {
                    if (response != null && !response.isSignatureError()) {
                        Logger.d(TAG, "Something want wrong");
                    }
                }
            }
            break;

            case 10: {
                dismissProgress();
                if (response != null && response.getThrowable() == null) {
                    ShortCodeResponse pendingShortCodeResponse = (ShortCodeResponse) response.getData();
                    // Records the shortcode use with the pickup or destination label, whether the
                    // response carries a coupon, and the code itself.
                    MixPanelNew.Instance().eventShortcodeInsertion(
                            mLocationType == 1 ? "search pickup" : "search destination",
                            pendingShortCodeResponse.getFtrCoupon() != null,
                            pendingShortCodeResponse.getShortCode());
                    onSelectShortCode(pendingShortCodeResponse);
                } else {
                    if (response != null && !response.isSignatureError()) {
                        // Shows the throwable's message in a dialog that cannot be cancelled.
                        DisplayUtils.fragmentDialogNoCancelable(
                                getFragmentManager(),
                                new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                response.getThrowable().getMessage(),
                                getString(R.string.general_pop_up_dialog_btn_ok));
                    }
                }
            }
            break;

            case 11: {
                // hide mask when loading is finished
                dismissProgress();
                if (response != null && response.getThrowable() == null) {
                    // Only the first geocode of the validation result is used.
                    List<Geocode> data = (ArrayList<Geocode>) response.getData();
                    if (data != null && data.size() > 0) {
                        final Geocode geocode = data.get(0);
                        if (geocode != null && getParentFragment() != null) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onSelectAddress(geocode, "Search");
                                }
                            });
                        } else if (getTargetFragment() == null) {
                            throw new NullPointerException("Search callback in FreeTextSearchFragment is null");
                        }
                    } else {
                        // response is always non-null here, because this branch lies inside the
                        // success check above.
                        if (response != null && !response.isSignatureError()) {
                            Logger.d(TAG, "Something want wrong");
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
        // Nothing to do
    }

    @Override
    public void onDestroyView() {
        // Cancels pending delayed starts so none restarts a loader after the view is gone. The
        // Handler fields themselves are kept.
        for (Handler handler : new Handler[]{mHandlerGeocode, mHandlerNearBy, mHandlerTextSearch, mHandlerAutocomplete, mHandlerLocalPoi, mHandlerCCPoi, mHandlerPostCode}) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        super.onDestroyView();
    }

    private void showSearchDebug(Loader<LoaderResponse> loader, int size) {
        // Logs only in debuggable builds. Ids not listed below, such as 6, 10 and 11, log the
        // label "null".
        if (GettApplication.getInstance().isDebuggable()) {
            String api = null;
            switch (loader.getId()) {
                case 2:
                    api = "geocode";
                    break;
                case 5:
                    api = "autocomplete";
                    break;
                case 3:
                    api = "text_search";
                    break;
                case 4:
                    api = "nearby";
                    break;
                case 9:
                    api = "local_pois";
                    break;
                case 8:
                    api = "post_code";
                    break;
                case 7:
                    api = "cc_pois";
                    break;
            }
            Logger.d(TAG, String.format("Add %d result from %s", size, api));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_INSTANCE_QUERY_TEXT, queryText);
        outState.putSerializable(SAVED_INSTANCE_CACHE_RESULT, mCacheResult);
        // The cast requires the list to be Serializable at run time; lists created in this class
        // are ArrayLists.
        outState.putSerializable(SAVED_INSTANCE_MERGED_RESULT, (Serializable) mMergedResult);
    }
}
