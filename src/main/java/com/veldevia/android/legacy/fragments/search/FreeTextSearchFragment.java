/*
 * Runs several configured address searches for one typed query, each as a numbered Loader, and
 * merges their answers into one RecyclerView list. onQueryChanged starts one loader per eligible
 * SearchConfiguration, at once or after a Handler delay, and sets pendingSearchCount to the number
 * started. onLoadFinished lowers that count, appends each answer to mergedResults and, at zero,
 * stops the loading state and caches the list under the query. A tapped item is routed by its
 * source: through a post-code validation loader, through a place details loader (possibly followed
 * by a did-you-mean dialog), or straight on. The resolved geocode is then handed to the parent
 * SearchFragment. cancelPendingSearches must run before the shown results change, so that late
 * answers from an older query are not merged.
 */
package com.veldevia.android.legacy.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.AddressListAdapter;
import com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.helpers.FreeTextSearchAdapter;
import com.veldevia.android.legacy.loaders.SearchCcPoiAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleAutocompleteAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleDetailsAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleGeocodeTextAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleNearbyAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleTextSearchAddressLoader;
import com.veldevia.android.legacy.loaders.SearchLocalPoiLoader;
import com.veldevia.android.legacy.loaders.SearchPostCodeAddressLoader;
import com.veldevia.android.legacy.loaders.ValidateGeocodingAddressLoader;
import com.veldevia.android.legacy.loaders.ValidatePostCodeAddressLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.api.ApiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AnalyticsTracker;
import unnamed.DialogHelper;
import unnamed.DidYouMeanListener;
import unnamed.FreeTextCallback;
import unnamed.GeoUtils;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.SearchCallback;

/**
 * {@link FreeTextSearchFragment} is responsible for executing different
 * search loaders concurrently and merging results in a RecyclerView
 */

public class FreeTextSearchFragment extends BaseFragment implements
        FreeTextSearchAdapter.ItemActionListener,
        AddressListAdapter.AddressActionListener, DidYouMeanListener,
        SearchCallback, LoaderManager.LoaderCallbacks<LoaderResult>{

    // Tag for classs name
    private static final String TAG = "GT/FreeTextSearchFragment";

    // Geocode used as search location
    private static final String PARAM_GEOCODE = "PARAM_GEOCODE";

    // Type of location (ORIGIN etc.)
    private static final String LOCATION_TYPE = "LOCATION_TYPE";

    // Indicates if is the selection of Mandatory Destination flow
    private static final String PARAM_IS_MANDATORY_DESTINATION_FLOW = "PARAM_IS_MANDATORY_DESTINATION_FLOW";

    // Query typed by the user
    public String queryText;

    // Save in memory previous search it improve UX
    public HashMap<String, ArrayList<Geocode>> cacheResults;

    // Valid current results
    public List<Geocode> mergedResults;

    // Adapter for displaying items
    public FreeTextSearchAdapter adapter;

    // Detection of empty search list
    public TextView emptyView;

    // How many search should finish before notify adapter that is not fetching results
    public int pendingSearchCount;

    // Configured search sources
    public List<SearchConfiguration> searchConfigurations;

    // Configuration used to expand geocode if needed
    public SearchConfiguration detailConfiguration;

    // Notified once the address validation finished
    public FreeTextCallback resultListener;

    // Track search origin in order to check predication results
    public Geocode searchOrigin;

    // Geocode used to center location ...
    public Geocode paramGeocode;

    // Geocode resolved by the did you mean check or by address validation
    public Geocode validatedGeocode;

    // Type of location ORIGIN or DEST
    public int locationType;

    // Did you mean dialog
    public DidYouMeanFragmentDialog didYouMeanDialog;

    // Detect locale based on query typed by user
    public Locale locale;

    /**
     * One Handler per kind of delayed search. Each is created when a delayed search of that kind
     * is posted, and cancelPendingSearches removes its callbacks and sets it back to null, so null
     * means nothing of that kind is queued.
     */
    public Handler geocodeHandler;
    public Handler nearbyHandler;
    public Handler textSearchHandler;
    public Handler autocompleteHandler;
    public Handler localPoisHandler;
    public Handler ccPoisHandler;
    public Handler postCodeHandler;

    // Track prediction geocode that should be selected once Google place details is done
    public Geocode pendingPredictionGeocode;

    /**
     * Only inflates the layout; the views in it are looked up in onActivityCreated, which relies
     * on getView() being non-null by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is created before any restore so it exists on a fresh start; a saved cache
        // replaces it below.
        cacheResults = new HashMap<>();
        // Every search run, and the two find methods, iterate this list in its stored order.
        searchConfigurations = Settings.getInstance().getSearchConfigurations();
        paramGeocode = (Geocode) getArguments().getSerializable(PARAM_GEOCODE);
        // Falls back to location type 1 when the argument is missing; the value is only passed on
        // to the CC POI loader.
        locationType = getArguments().getInt(LOCATION_TYPE, 1);

        emptyView = (TextView) getView().findViewById(R.id.txt_empty);
        emptyView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter shows the attribution of the first autocomplete configuration, as found by
        // findDefaultConfiguration.
        adapter = new FreeTextSearchAdapter(getActivity(), findDefaultConfiguration().getAttribution(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // After recreation the query, cache and merged list are restored under the keys written by
        // onSaveInstanceState, and the list is shown again at once. The empty view is made visible
        // when the restored list is null or has no items.
        if (savedInstanceState != null) {
            queryText = savedInstanceState.getString("queryText");
            cacheResults = (HashMap<String, ArrayList<Geocode>>) savedInstanceState.getSerializable("mCacheResult");
            mergedResults = (List<Geocode>) savedInstanceState.getSerializable("mMergedResult");
            adapter.setResults(mergedResults, queryText);
            emptyView.setVisibility(mergedResults == null || mergedResults.size() <= 0 ? View.VISIBLE : View.GONE);

            // detailConfiguration is not saved, so it is rebuilt from the configurations. Here the
            // last details configuration in the list wins, while onQueryChanged keeps the first
            // one it meets.
            for (SearchConfiguration configuration : searchConfigurations) {
                if (configuration.isDetails()) {
                    detailConfiguration = configuration;
                }
            }
        }

        // In the mandatory destination flow only the local POI search runs, so pendingSearchCount
        // is set to 1 and that single completion ends the loading state. clearResults also cancels
        // anything queued. The loader's title is the current queryText, which is still null on a
        // first launch without saved state.
        if (getArguments().getBoolean(PARAM_IS_MANDATORY_DESTINATION_FLOW, false)) {
            if (findMandatoryConfiguration() != null) {
                clearResults();
                pendingSearchCount = 1;
                // AS a local search for mandatory Destination
                restartLocalPoisLoader(findMandatoryConfiguration());
            }
        }

        // A did-you-mean dialog recreated by the child fragment manager gets this instance as its
        // listeners again, so its choices reach the new fragment.
        DidYouMeanFragmentDialog dialog =
            (DidYouMeanFragmentDialog) getChildFragmentManager().findFragmentByTag(
                "DidYouMeanFragmentDialog_Tag");

        if (dialog != null) {
            dialog.setListener(this);
            dialog.setAddressListener(this);
        }
    }

    /**
     * <p>
     * Set the listener notified once the address validation finished
     * </p>
     *
     * @param listener Search callback
     */
    public void setResultListener(FreeTextCallback listener) {
        // The listener is called only from the geocoding validation result (loader id 12), never
        // from the normal selection path, which goes to the parent fragment.
        resultListener = listener;
    }

    /**
     * Results are copied into mergedResults and the loader is destroyed in onLoadFinished, so
     * there is nothing held here to release.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {
        // Nothing to do
    }

    /**
     * Maps a loader id to its loader. Ids 2, 3, 4, 5, 7, 8 and 9 are list searches, 6 and 13 are
     * place details, 11 validates a post code and 12 validates by geocoding. All of them read
     * "title" or the details keys plus "category" from the bundle built by the matching restart
     * method. Ids 3, 4, 5, 7 and 9 use paramGeocode, so the PARAM_GEOCODE argument must be set
     * before they run. Any other id returns null.
     */
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Progress for this loader is shown by restartValidationLoader, not here.
            case 12:
                Logger.debug(TAG, "validate: " + args.getString("title"));
                return new ValidateGeocodingAddressLoader(getActivity(), args.getString("title"),
                    ((SearchConfiguration) args.getSerializable("category")), false);
            case 11:
                // Unlike ids 6, 12 and 13, whose callers show progress before restarting, this
                // loader shows progress when it is created; case 11 in onLoadFinished hides it.
                showProgress("VALIDATE_POST_CODE_ADDRESS_LOADER_ID");
                return new ValidatePostCodeAddressLoader(getActivity(), args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"),
                    args.getString("post_code"));
            case 2:
                // List searches switch the adapter into loading state when the loader is created;
                // onLoadFinished or cancelPendingSearches switch it off.
                adapter.setLoading(true);
                return new SearchGoogleGeocodeTextAddressLoader(getActivity().getApplicationContext(),
                    args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"));
            case 3:
                adapter.setLoading(true);
                return new SearchGoogleTextSearchAddressLoader(getActivity().getApplicationContext(),
                    args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"),
                    paramGeocode.getLatitude(), paramGeocode.getLongitude());
            case 4:
                adapter.setLoading(true);
                return new SearchGoogleNearbyAddressLoader(getActivity().getApplicationContext(),
                    args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"),
                    paramGeocode.getLatitude(), paramGeocode.getLongitude());
            case 9:
                adapter.setLoading(true);
                return new SearchLocalPoiLoader(getActivity().getApplicationContext(),
                    (SearchConfiguration) args.getSerializable("category"),
                    args.getString("title"), paramGeocode);
            case 7:
                adapter.setLoading(true);
                return new SearchCcPoiAddressLoader(getActivity().getApplicationContext(),
                    // The loader's first argument is the user's token (its CC POIs are the account's).
                    Settings.getInstance().getUserToken(),
                    args.getString("title"), locationType,
                    (SearchConfiguration) args.getSerializable("category"),
                    paramGeocode.getLatitude(), paramGeocode.getLongitude());
            // Ids 6 and 13 build the same details loader; they differ only in how onLoadFinished
            // uses the result (did-you-mean check versus copying coordinates).
            case 6:
            case 13:
                return new SearchGoogleDetailsAddressLoader(getActivity().getApplicationContext(),
                    args.getString("reference"),
                    args.getString("place_id"), args.getString("poi_name"),
                    (SearchConfiguration) args.getSerializable("category"));
            case 5:
                adapter.setLoading(true);
                return new SearchGoogleAutocompleteAddressLoader(getActivity().getApplicationContext(),
                    args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"),
                    paramGeocode.getLatitude(), paramGeocode.getLongitude());
            // The post-code search does not set the loading state itself; the other searches
            // started for the same query already do.
            case 8:
                return new SearchPostCodeAddressLoader(getActivity().getApplicationContext(),
                    args.getString("title"),
                    (SearchConfiguration) args.getSerializable("category"));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult geocode) {
        // The loader is destroyed before its result is used, so a later restart with the same id
        // always builds a new loader and the finished result is not delivered again when the
        // fragment is re-attached.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
                // Each list search lowers the count once, whether it succeeded or failed. Example:
                // 5 configurations, one of them details and one needing 3 characters with query
                // "ab", leaves 5 - 1 - 1 = 3 loaders, and the third completion brings the count to
                // 0.
                pendingSearchCount--;
                Logger.debug(TAG, "Number of searches:" + String.valueOf(pendingSearchCount));
                List<Geocode> tempMergedResult = null;
                if (geocode != null && geocode.getError() == null) {
                    // Answers are appended in the order loaders finish, so the list order depends
                    // on response timing rather than on configuration order.
                    tempMergedResult = (ArrayList<Geocode>) geocode.getData();
                    // Merge current result with previous one
                    mergedResults.addAll(tempMergedResult);
                    adapter.setResults(mergedResults, queryText);
                    if (pendingSearchCount == 0) {
                        Logger.debug(TAG, "Remove loader Number of searches:" + String.valueOf(pendingSearchCount));
                        adapter.setLoading(false);
                    }
                } else if (geocode != null && !geocode.isCancelled() && pendingSearchCount == 0) {
                    adapter.setLoading(false);
                }

                // The empty view is shown only once every search has answered, so a slow source
                // can still fill the list.
                if (pendingSearchCount == 0 && mergedResults.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (pendingSearchCount == 0) {
                    // A copy of the list is cached under the query, including when some sources
                    // failed; the same query typed again is then served from the cache by
                    // onQueryChanged with no new loaders.
                    cacheResults.put(queryText, new ArrayList<Geocode>(mergedResults));
                }

                // A failed or cancelled search is logged with a count of 0.
                logLoadedCount(loader, tempMergedResult != null ? tempMergedResult.size() : 0);
                break;
            // Details of a tapped prediction are accepted only for a POI or an address with a
            // house number; anything else shows the error dialog.
            case 6:
                hideProgress();
                if (geocode != null && geocode.getError() == null) {
                    final Geocode details = (Geocode) geocode.getData();
                    if (details != null && (details.isPoi() ||
                     !TextUtils.isEmpty(details.getHouseNumber()))) {
                        // With a parent fragment, the did-you-mean check may take over; otherwise
                        // the selection is posted so it runs after onLoadFinished has returned,
                        // outside the loader callback.
                        if (getParentFragment() != null) {
                            if (!maybeShowDidYouMean(details)) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsTracker.getInstance().trackAddressSelected(details.getFullAddress(),
                                                searchOrigin.getTitle() + " "
                                                + searchOrigin.getSubtitle(),
                                                "full");
                                        onGeocodeSelected(details, "Search");
                                    }
                                });
                            }
                        } else if (getTargetFragment() == null) {
                            throw new NullPointerException(
                                    "Search callback in FreeTextSearchFragment is null");
                        }
                    } else {
                        DialogHelper.showMessageDialog(getFragmentManager(), new Handler(), null,
                            getString(R.string.FreeSearch_dialog_body_error),
                            getString(R.string.general_pop_up_dialog_btn_ok),
                            null, (LegacyBaseMapActivity) getActivity());
                    }
                } else if (geocode != null &&
                    geocode.getError() != null &&
                    geocode.getError() instanceof ApiException &&
                    ((ApiException) geocode.getError()).getErrorCode() == 777) {
                    DialogHelper.showMessageDialog(getFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.FreeSearch_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null, (LegacyBaseMapActivity) getActivity());
                } else if (geocode != null && !geocode.isCancelled()) {
                    Logger.debug(TAG, "Something want wrong");
                }
                break;
            // Post-code validation selects the first geocode returned, posted for the same reason
            // as in case 6; an empty result is only logged.
            case 11:
                hideProgress();
                if (geocode != null && geocode.getError() == null) {
                    ArrayList<Geocode> geocodeList = (ArrayList<Geocode>) geocode.getData();
                    if (geocodeList != null && geocodeList.size() > 0) {
                        final Geocode geocodeAddress = geocodeList.get(0);
                        if (geocodeAddress != null && getParentFragment() != null) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    AnalyticsTracker.getInstance().trackAddressSelected(geocodeAddress.getFullAddress(),
                                        searchOrigin.getTitle() + " " +
                                            searchOrigin.getSubtitle(),
                                        "full");
                                    onGeocodeSelected(geocodeAddress, "Search");
                                }
                            });
                        } else if (getTargetFragment() == null) {
                            throw new NullPointerException(
                                    "Search callback in FreeTextSearchFragment is null");
                        }
                    } else if (geocode != null && !geocode.isCancelled()) {
                        Logger.debug(TAG, "Something want wrong");
                    }
                }
                break;
            // Validation started from the did-you-mean "current location" choice. The first result
            // is marked validated, tracked as "empty" and stored in validatedGeocode. No result or
            // an error shows the invalid-address dialog. The listener is called in every branch
            // with validatedGeocode, which then still holds the geocode stored by
            // maybeShowDidYouMean.
            case 12:
                hideProgress();
                if (loader.getId() == 12) {
                    if (geocode != null && geocode.getError() == null) {
                        ArrayList<Geocode> geocodeList = (ArrayList<Geocode>) geocode.getData();
                        if (geocodeList != null && geocodeList.size() > 0) {
                            Geocode geocodeAddress = geocodeList.get(0);
                            geocodeAddress.setValidated(true);
                            AnalyticsTracker.getInstance().trackAddressSelected(geocodeAddress.getFullAddress(),
                                searchOrigin.getTitle() + " " + searchOrigin.getSubtitle(), "empty");
                            validatedGeocode = geocodeAddress;
                        } else {
                            DialogHelper.showMessageDialog(getChildFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_title_invalid_address),
                                getString(R.string.general_pop_up_body_invalid_address),
                                getString(R.string.general_pop_up_dialog_btn_ok),
                                null, (LegacyBaseMapActivity) getActivity());
                        }
                    } else if (geocode != null && !geocode.isCancelled()) {
                        DialogHelper.showMessageDialog(getChildFragmentManager(), new Handler(), null,
                            getString(R.string.general_pop_up_body_invalid_address),
                            getString(R.string.general_pop_up_dialog_btn_ok),
                            null, (LegacyBaseMapActivity) getActivity());
                    }
                    if (resultListener != null) {
                        resultListener.onGeocodeSelected(validatedGeocode, "Search");
                    }
                }
                break;
            case 13:
                hideProgress();
                // Without a tapped geocode waiting for details there is nothing to apply, so the
                // method returns.
                if (pendingPredictionGeocode == null) {
                    return;
                }

                if (geocode != null && geocode.getError() == null) {
                    // Only the coordinates are copied from the details result, so the tapped item
                    // keeps its own title and other fields; if the lookup failed, it is selected
                    // with the coordinates it already had.
                    Location prediction = (Geocode) geocode.getData();
                    if (prediction != null) {
                        pendingPredictionGeocode.setLatitude(prediction.getLatitude());
                        pendingPredictionGeocode.setLongitude(prediction.getLongitude());
                    }
                } // Else nothing to do, just select prediction geocode
                onGeocodeSelected(pendingPredictionGeocode, "Search");

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onActivityCreated; mergedResults is always
        // an ArrayList when set, which makes the cast valid.
        outState.putString("queryText", queryText);
        outState.putSerializable("mCacheResult", cacheResults);
        outState.putSerializable("mMergedResult", (Serializable) mergedResults);
    }

    public void onQueryChanged(String newQueryText) {
        // The locale is detected from the untrimmed text and is later compared with the country
        // language in maybeShowDidYouMean.
        updateLocale(newQueryText);
        String trimmedQuery = newQueryText.trim();

        // Queued and running searches for the previous query stop before the results change, so
        // late answers are not merged into the new list. The same trimmed query keeps them unless
        // its cached list replaces the shown one.
        if (!trimmedQuery.equalsIgnoreCase(queryText) || cacheResults.containsKey(trimmedQuery)) {
            cancelPendingSearches();
        }

        // There are four outcomes. An empty query clears everything. A cached query shows its
        // list. A new query starts the searches. The same query that is not cached yet (its
        // searches still running) does nothing, so typing "Main St" and then "main st " keeps the
        // running searches.
        if (TextUtils.isEmpty(trimmedQuery)) {
            clearResults();
        } else {
            // The empty view text is set again because clearResults blanks it.
            emptyView.setText(R.string.FreeSearch_NoResult);
            emptyView.setVisibility(View.GONE);

            if (cacheResults.containsKey(trimmedQuery)) {
                // Populate adapter with a previous results, it improve UX
                queryText = trimmedQuery;

                // The cached list instance itself becomes the shown list; no new loaders are
                // started for it.
                mergedResults = cacheResults.get(trimmedQuery);
                Logger.debug(TAG, String.format("Add %d result from cache", mergedResults.size()));

                adapter.setResults(mergedResults, queryText);
                if (mergedResults.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else if (TextUtils.isEmpty(queryText) || !trimmedQuery.equalsIgnoreCase(queryText)) {
                // Proceed only with a different query
                pendingSearchCount = searchConfigurations.size();

                // The count starts at the number of configurations and is lowered below for each
                // one that starts no loader, so it ends equal to the number of loaders that will
                // report back.
                Logger.debug(TAG, "Number of searches " + pendingSearchCount);

                // Reset previous results
                queryText = trimmedQuery;
                // A new list is created rather than cleared, because mergedResults may be the very
                // list stored in the cache for an earlier query.
                mergedResults = new ArrayList<>();

                // Filter details configuration as it is only used for a post process
                for (final SearchConfiguration configuration : searchConfigurations) {
                    // Use do extract place details from autocomplete response
                    if (configuration.isDetails()) {
                        Logger.debug(TAG, "remove detail numberOfsearches");
                        // A details configuration runs no search of its own; the first one met is
                        // kept for the details loaders (ids 6 and 13) started from onItemClick.
                        pendingSearchCount--;
                        if (detailConfiguration == null) {
                            detailConfiguration = configuration;
                        }
                        continue;
                    }

                    // Each configuration has its own minimum query length; a shorter query skips
                    // that source but still counts it as done.
                    if (trimmedQuery.length() >= configuration.getMinLength()) {
                        // The first matching kind flag decides which loader is used. A
                        // configuration with none of these flags starts nothing and is not
                        // subtracted from pendingSearchCount.
                        if (configuration.isGeocode()) {
                            if (configuration.isDelayed()) {
                                // The delayed runnable calls the restart method, which reads
                                // queryText when it runs, so it searches whatever query is current
                                // at that moment; cancelPendingSearches removes it if the query
                                // changes first.
                                geocodeHandler = new Handler();
                                geocodeHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartGeocodeLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartGeocodeLoader(configuration);
                            }
                        } else if (configuration.isLocalPoi()) {
                            if (configuration.isDelayed()) {
                                localPoisHandler = new Handler();
                                localPoisHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartLocalPoisLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartLocalPoisLoader(configuration);
                            }
                        } else if (configuration.isTextSearch()) {
                            if (configuration.isDelayed()) {
                                textSearchHandler = new Handler();
                                textSearchHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartTextSearchLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartTextSearchLoader(configuration);
                            }
                        } else if (configuration.isNearby()) {
                            if (configuration.isDelayed()) {
                                nearbyHandler = new Handler();
                                nearbyHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartNearbyLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartNearbyLoader(configuration);
                            }
                        } else if (configuration.isAutocomplete()) {
                            if (configuration.isDelayed()) {
                                autocompleteHandler = new Handler();
                                autocompleteHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartAutocompleteLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartAutocompleteLoader(configuration);
                            }
                        } else if (configuration.isCcPoi()) {
                            if (configuration.isDelayed()) {
                                ccPoisHandler = new Handler();
                                ccPoisHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartCcPoisLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartCcPoisLoader(configuration);
                            }
                        } else if (configuration.isPostCode()) {
                            if (configuration.isDelayed()) {
                                postCodeHandler = new Handler();
                                postCodeHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        restartPostCodeLoader(configuration);
                                    }
                                }, configuration.getDelay());
                            } else {
                                restartPostCodeLoader(configuration);
                            }
                        }
                    } else {
                        Logger.debug(TAG, "decrease number of search length required");
                        // Query is shorter than this search requires
                        pendingSearchCount--;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(Geocode geocode) {
        // Searches are cancelled so late answers cannot change the list while the tap is handled.
        // searchOrigin keeps the tapped item for analytics, for the did-you-mean comparison and
        // for building the validation query.
        hideKeyboard(getView());
        cancelPendingSearches();
        searchOrigin = geocode;
        // Items from the post-code source are validated through loader 11 with their post-code
        // title, post code and the validation configuration from Settings.
        if ("postcodeanywhere".equalsIgnoreCase(geocode.getSource())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", geocode.getPostCodeTitle());
            bundle.putSerializable("category",  Settings.getInstance().getValidationSearchConfiguration());
            bundle.putString("post_code", geocode.getPostCode());
            getLoaderManager().restartLoader(11, bundle, this);
        } else if (geocode.isPrediction()) {
            showProgress("FreeTextSearchFragment - isPrediction");
            Bundle bundle = new Bundle();
            bundle.putString("reference", geocode.getReference());
            bundle.putString("place_id", geocode.getPlaceId());
            bundle.putString("poi_name", searchOrigin.getTitle());
            bundle.putSerializable("category", detailConfiguration);
            getLoaderManager().restartLoader(6, bundle, this);
        } else if ("ServerPOI".equalsIgnoreCase(geocode.getSource())) {
            onGeocodeSelected(geocode, "Search");
        } else {
            // Expand geocode to get location Google details API
            pendingPredictionGeocode = geocode;
            showProgress("FreeTextSearchFragment - else");
            Bundle bundle = new Bundle();
            bundle.putString("reference", geocode.getReference());
            bundle.putString("place_id", geocode.getPlaceId());
            bundle.putString("poi_name", searchOrigin.getTitle());
            bundle.putSerializable("category", detailConfiguration);
            getLoaderManager().restartLoader(13, bundle, this);
        }
    }

    @Override
    public void onCopyClick(Geocode geocode) {
        // Puts the item title into the parent's search field. If tracking throws or the parent is
        // missing or not a SearchFragment, the tap is handled as a normal item click instead.
        try {
            AnalyticsTracker.getInstance().trackCopyClick(geocode.getTitle(),
                queryText);
            ((SearchFragment)getParentFragment()).setSearchText(geocode.getTitle());
        } catch (Exception ex) {
            onItemClick(geocode);
        }
    }

    @Override
    public void onAddressSelected(final Geocode geocode) {
        // The user picked the suggestion in the did-you-mean dialog. The dialog is closed first,
        // then the selection is posted and tracked as "partial".
        AnalyticsTracker.getInstance().trackListItemClick("auto_complete_list");
        didYouMeanDialog.dismissAllowingStateLoss();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().trackAddressSelected(geocode.getFullAddress(),
                    searchOrigin.getTitle() + " " +
                        searchOrigin.getSubtitle(),
                    "partial");
                onGeocodeSelected(geocode, "Search");
            }
        });
    }

    @Override
    public void onDidYouMeanDismissed(DidYouMeanFragmentDialog dialog) {
        // Only closes the dialog; nothing is selected and the result list stays as it was.
        AnalyticsTracker.getInstance().trackListDismiss("auto_complete_list");
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onCurrentLocationSelected() {
        // The "current location" choice starts the geocoding validation of the tapped item, whose
        // result is reported through resultListener in case 12 rather than through the parent
        // fragment.
        AnalyticsTracker.getInstance().trackCurrentLocationClick();
        restartValidationLoader();
        didYouMeanDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onGeocodeSelected(Geocode geocode, String tab) {
        // Notify the source
        geocode.setSelectionTab(tab);

        if (geocode instanceof FavoriteGeocode) {
            geocode.setDisplayName(DialogHelper.getFavoriteTitle(
                (FavoriteGeocode) geocode));
        }
        ((SearchFragment) getParentFragment()).onGeocodeSelected(geocode, tab);
    }

    public void updateLocale(String text) {
        // The locale is stored for maybeShowDidYouMean; it stays unset until the first query
        // change.
        locale = GeoUtils.detectLocale(text);
    }

    public void clearQueryText() {
        // A null query stays null. An emptied query makes the next identical text count as a new
        // query in onQueryChanged, unless that text is cached.
        if (queryText != null) {
            queryText = "";
        }
    }

    /**
     * <p>
     * Clear previous results
     * </p>
     */
    public final void clearResults() {
        // The empty view's text is blanked rather than the view being hidden; onQueryChanged sets
        // the text again for the next query.
        if (getView() != null) {
            ((TextView) (getView().findViewById(R.id.txt_empty))).setText("");
        }
        cancelPendingSearches();
        // A new list is created so that neither the adapter nor the cache keeps pointing at an
        // older list that may still be appended to.
        mergedResults = new ArrayList<>();
        if (adapter != null) {
            adapter.setResults(mergedResults, "");
        }
    }

    /**
     * <p>
     * Cancel delayed searches and destroy running search loaders
     * </p>
     */
    public final void cancelPendingSearches() {
        // Loading is switched off first, since cancelled loaders never reach onLoadFinished to do
        // it.
        if (adapter != null) {
            adapter.setLoading(false);
        }

        if (geocodeHandler != null) {
            geocodeHandler.removeCallbacksAndMessages(null);
            geocodeHandler = null;
        }

        if (nearbyHandler != null) {
            nearbyHandler.removeCallbacksAndMessages(null);
            nearbyHandler = null;
        }

        if (textSearchHandler != null) {
            textSearchHandler.removeCallbacksAndMessages(null);
            textSearchHandler = null;
        }

        if (autocompleteHandler != null) {
            autocompleteHandler.removeCallbacksAndMessages(null);
            autocompleteHandler = null;
        }

        if (localPoisHandler != null) {
            localPoisHandler.removeCallbacksAndMessages(null);
            localPoisHandler = null;
        }

        if (ccPoisHandler != null) {
            ccPoisHandler.removeCallbacksAndMessages(null);
            ccPoisHandler = null;
        }

        if (postCodeHandler != null) {
            postCodeHandler.removeCallbacksAndMessages(null);
            postCodeHandler = null;
        }

        // The LoaderManager is used only while the fragment is added. Destroyed loaders never call
        // onLoadFinished, so pendingSearchCount is not lowered for them; onQueryChanged sets it
        // again for the next query. The validation loaders 11 and 12 are not in this list and keep
        // running.
        if (isAdded() && getLoaderManager().hasRunningLoaders()) {
            getLoaderManager().destroyLoader(2);
            getLoaderManager().destroyLoader(3);
            getLoaderManager().destroyLoader(4);
            getLoaderManager().destroyLoader(5);
            getLoaderManager().destroyLoader(7);
            getLoaderManager().destroyLoader(6);
            getLoaderManager().destroyLoader(8);
            getLoaderManager().destroyLoader(9);
            getLoaderManager().destroyLoader(13);
        }
    }

    /**
     * <p>
     * Find the autocomplete search configuration
     * </p>
     *
     * @return SearchConfiguration or null if Search Configuration doesn't exist
     */
    public SearchConfiguration findDefaultConfiguration() {
        // Returns the first autocomplete configuration in list order, or null when there is none.
        for (SearchConfiguration configuration : searchConfigurations) {
            if (configuration.isAutocomplete()) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * <p>
     * Find the local POI search configuration
     * </p>
     *
     * @return SearchConfiguration or null if Search Configuration doesn't exist
     */
    public SearchConfiguration findMandatoryConfiguration() {
        // Returns the first local POI configuration in list order; onActivityCreated calls it
        // twice, and each call walks the list again.
        for (SearchConfiguration configuration : searchConfigurations) {
            if (configuration.isLocalPoi()) {
                return configuration;
            }
        }
        return null;
    }

    public final void restartGeocodeLoader(SearchConfiguration configuration) {
        // Delayed runnables may fire after the fragment is detached, so the restart methods return
        // without doing anything in that case. restartLoader replaces any loader with the same id,
        // and that loader's pending answer is dropped.
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(2, bundle, this);
    }

    public final void restartNearbyLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(4, bundle, this);
    }

    public final void restartTextSearchLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(3, bundle, this);
    }

    public final void restartAutocompleteLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(5, bundle, this);
    }

    public final void restartLocalPoisLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(9, bundle, this);
    }

    public final void restartPostCodeLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        // Only a query that looks like a post code starts a loader. Otherwise this search counts
        // as finished here and repeats the completion steps of onLoadFinished, since no loader
        // will report back. Example: with this as the last of 3 searches and query "abc", the
        // count goes from 1 to 0 here, loading stops and the list is cached.
        if (GeoUtils.isPostCode(queryText)) {
            Logger.info(TAG, queryText + " valid post code");
            Bundle bundle = new Bundle();
            bundle.putString("title", queryText);
            bundle.putSerializable("category", configuration);
            getLoaderManager().restartLoader(8, bundle, this);
        } else {
            pendingSearchCount--;
            Logger.info(TAG, queryText + " invalid post code");
            if (pendingSearchCount == 0) {
                adapter.setLoading(false);
                cacheResults.put(queryText, new ArrayList<Geocode>(mergedResults));
                if (mergedResults.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void restartCcPoisLoader(SearchConfiguration configuration) {
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", queryText);
        bundle.putSerializable("category", configuration);
        getLoaderManager().restartLoader(7, bundle, this);
    }

    /**
     * <p>
     * Log how many results a search loader delivered
     * </p>
     *
     * @param loader Loader before destroyed
     * @param count  Amount of loader results
     */
    public final void logLoadedCount(Loader<LoaderResult> loader, int count) {
        // Logs only when application logging is enabled. Ids without a label here (6, 11, 12, 13)
        // are logged with a null resource name.
        if(GetTaxiApplication.getInstance().isLoggingEnabled()) {
            String resource = null;
            switch (loader.getId()) {
                case 5:
                    resource = "autocomplete";
                    break;
                case 2:
                    resource = "geocode";
                    break;
                case 9:
                    resource = "local_pois";
                    break;
                case 4:
                    resource = "nearby";
                    break;
                case 3:
                    resource = "text_search";
                    break;
                case 7:
                    resource = "cc_pois";
                    break;
                case 8:
                    resource = "post_code";
                    break;
            }
            Logger.debug(TAG, String.format("Add %d result from %s", count, resource));
        }
    }

    /**
     * <p>
     * Try to display a bubble with possible matching address
     * </p>
     *
     * @param geocode Geocode resolved from the place details loader
     * @return True it user should select from {@link DidYouMeanFragmentDialog}, otherwise select
     * geocode
     */
    public final boolean maybeShowDidYouMean(final Geocode geocode) {
        // The country's configured language is compared with the locale detected from the typed
        // query, and only non-POI addresses are checked.
        String sourceLang = AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode());
        Locale searchLocale = new Locale(sourceLang);

        ArrayList<Geocode> didYouMeanResults =
            new ArrayList<>();

        boolean areaNameInDidYouMeanResults = false;
        if (GeoUtils.isSameLanguage(searchLocale, locale)
            && geocode.isAddress() && !geocode.isPoi()) {

            // Whether the house number appears in the tapped item's title is only reported to
            // analytics and does not decide whether the dialog is shown.
            areaNameInDidYouMeanResults = !TextUtils.isEmpty(geocode.getHouseNumber())  &&
                !TextUtils.isEmpty(searchOrigin.getTitle())  &&
                searchOrigin.getTitle().contains(geocode.getHouseNumber());
            // The dialog is shown when the resolved city is not found in the tapped item's
            // subtitle, compared case-sensitively. Example: subtitle "Springfield" with city
            // "Shelbyville" shows the dialog, while city "Springfield" lets the selection go
            // ahead.
            boolean areaNameInOriginResults = !TextUtils.isEmpty(geocode.getCity()) &&
                !TextUtils.isEmpty(searchOrigin.getSubtitle())  &&
                !searchOrigin.getSubtitle().contains(geocode.getCity());

            if (areaNameInOriginResults) {
                // Add geocode to match didYouMean requirements
                didYouMeanResults.add(geocode);
                AnalyticsTracker.getInstance().trackDidYouMean(
                    geocode.getFullAddress(),
                    searchOrigin.getTitle() + searchOrigin.getSubtitle(), true,
                    areaNameInDidYouMeanResults);
                // Stored so that the "current location" validation result still has a geocode to
                // report if it finds nothing.
                validatedGeocode = geocode;

                // A non-empty title from the localized texts in Settings takes priority over the
                // string resource; the dialog's only entry is the resolved geocode.
                didYouMeanDialog = DialogHelper.showDidYouMeanDialog(
                    getChildFragmentManager(),
                    new Handler(),
                    !TextUtils.isEmpty(Settings.getInstance().getLocalizedTexts().getDidYouMeanTitle()) ?
                        Settings.getInstance().getLocalizedTexts().getDidYouMeanTitle()
                        : getString(R.string.list_pop_up_title_did_you_mean),
                    didYouMeanResults,
                    getString(R.string.general_pop_up_dialog_btn_cancel),
                    "auto_complete_list");

                didYouMeanDialog.setListener(this);
                didYouMeanDialog.setAddressListener(this);
                return true;
            }
        }

        // Reached whenever no dialog is shown; the caller then selects the geocode itself.
        AnalyticsTracker.getInstance().trackDidYouMean(geocode.getFullAddress(),
            searchOrigin.getTitle() + searchOrigin.getSubtitle(), false,
            areaNameInDidYouMeanResults);
        return false;
    }

    public final void restartValidationLoader() {
        // Progress is shown here and hidden when loader 12 finishes in onLoadFinished.
        showProgress("restartGeocodeLoader");
        Bundle bundle = new Bundle();
        // Builds "subtitle,title" with every word containing a digit removed from the title.
        // Example: title "12b Main St" and subtitle "Springfield" give "Springfield, Main St".
        bundle.putString("title", searchOrigin.getSubtitle() + "," + searchOrigin.getTitle().replaceAll("\\w*\\d\\w*", ""));
        bundle.putSerializable("category", Settings.getInstance().getValidationSearchConfiguration());
        getLoaderManager().restartLoader(12, bundle, this);
    }
}
