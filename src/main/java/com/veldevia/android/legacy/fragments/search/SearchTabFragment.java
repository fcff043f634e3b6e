/*
 * Shows one search tab's list of places and passes a tapped place to a SearchCallback. newInstance
 * packs the search configuration, the reference geocode and the destination flag into the
 * arguments, and onCreate reads them back. onActivityCreated builds the list and its row binder.
 * onStart then starts the loader the configuration picks, or reuses cached results. onLoadFinished
 * stores the results in the geocodes cache, merges address history, marks airport country headers
 * and refreshes the adapter; until a load succeeds the cache stays null and each onStart loads
 * again.
 */
package com.veldevia.android.legacy.fragments.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.loaders.SearchFoursquareAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleNearbyAddressLoader;
import com.veldevia.android.legacy.loaders.SearchGoogleTextSearchAddressLoader;
import com.veldevia.android.legacy.loaders.SearchLocalDbLoader;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressHistory;
import unnamed.DialogHelper;
import unnamed.GeocodeListAdapter;
import com.squareup.picasso.RequestCreator;
import unnamed.ItemBinder;
import unnamed.LoaderResult;
import unnamed.MockLocationHelper;
import unnamed.SearchCallback;

public class SearchTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult> {

    public ListView listView;
    /**
     * Cache of the last successful load; null means nothing has loaded yet, which makes onStart
     * start a loader.
     */
    public List<Geocode> geocodes;
    /**
     * Not kept in the arguments, so it holds a value only when set through newInstance or
     * setPoiClickListener.
     */
    public SearchCallback poiClickListener;
    public GeocodeListAdapter<Geocode> geocodeAdapter;
    public SearchConfiguration configuration;
    /**
     * Reference place: loaders 1 to 3 search around its latitude and longitude, and it is handed
     * to AddressHistory.apply.
     */
    public Geocode geocode;
    /**
     * Read from the arguments and used only by the local database loader.
     */
    public boolean isDestination;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attribution follows the source: a local database search hides both logos, Foursquare
        // hides the Google logo, and any other search hides the Foursquare logo.
        if (configuration.isLocalDbSearch()) {
            getView().findViewById(R.id.powered_by_google).setVisibility(View.GONE);
            getView().findViewById(R.id.powered_by_foursquare).setVisibility(View.GONE);
        } else if(configuration.isFoursquareSearch()){
            getView().findViewById(R.id.powered_by_google).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.powered_by_foursquare).setVisibility(View.GONE);
        }

        listView = (ListView) getView().findViewById(R.id.listView);

        // The binder fills one row per geocode; it reads configuration each time it runs, so
        // configuration must already be set by onCreate.
        geocodeAdapter = new GeocodeListAdapter<>(getActivity(), R.layout.search_list_item_poi, new ItemBinder<Geocode>() {
            @Override
            public void bindView(Geocode geocode, int position, View view) {

                // Poi name
                TextView nameView = (TextView) view.findViewById(R.id.lblName);
                // Poi address
                TextView addressView = (TextView) view.findViewById(R.id.lblAddress);
                // Distance to Poi
                TextView distanceView = (TextView) view.findViewById(R.id.lblDistance);
                //category of Poi
                View categoryLayout = view.findViewById(R.id.layout_category);
                nameView.setText(geocode.getName());

                if (TextUtils.isEmpty(geocode.getAddress()))
                    addressView.setVisibility(View.GONE);
                else {
                    addressView.setVisibility(View.VISIBLE);
                    addressView.setText(geocode.getAddress());
                }

                ImageView iconView = (ImageView) view.findViewById(R.id.poi_icon);

                // Fixed category icons take priority over the geocode's own resource id, which
                // takes priority over its icon URL. The chosen category icon is also stored on the
                // geocode, so the selection callback receives it.
                if(configuration.getCategory().equalsIgnoreCase("hotels")){
                    iconView.setImageResource(R.drawable.ic_poi_hotel);
                    // remember the icon on the geocode
                    geocode.setIconResId(R.drawable.ic_poi_hotel);

                } else if(configuration.getCategory().equalsIgnoreCase("restaurants")){
                    iconView.setImageResource(R.drawable.ic_poi_restaurant);
                    geocode.setIconResId(R.drawable.ic_poi_restaurant);

                } else if(configuration.getCategory().equalsIgnoreCase("train")){
                    iconView.setImageResource(R.drawable.ic_poi_train);
                    geocode.setIconResId(R.drawable.ic_poi_train);

                } else if(configuration.getCategory().equalsIgnoreCase("airport")){
                    iconView.setImageResource(R.drawable.ic_poi_airport);
                    geocode.setIconResId(R.drawable.ic_poi_airport);
                } else if(configuration.getCategory().equalsIgnoreCase("recent")) {
                    iconView.setImageResource(R.drawable.ic_recent_searches);
                    geocode.setIconResId(R.drawable.ic_recent_searches);
                } else if(geocode.getIconResId() != -1) {
                    iconView.setImageResource(geocode.getIconResId());
                } else if(!TextUtils.isEmpty(geocode.getIconUrl())) {
                    RequestCreator picassoImageRequest = Picasso.get().load(geocode.getIconUrl());
                    picassoImageRequest.placeholder(R.drawable.ic_poi_generic);
                    picassoImageRequest.into(iconView);
                } else {
                    // Cancels any pending Picasso load aimed at this view, so a request started
                    // for an earlier item cannot fill the icon after it is cleared.
                    Picasso.get().cancelRequest(iconView);
                    iconView.setImageDrawable(null);
                }

                if (!TextUtils.isEmpty(geocode.getDistance())) {
                    distanceView.setVisibility(View.VISIBLE);
                    // The unit is appended to the stored text, e.g. "250" shows as "250m".
                    distanceView.setText(geocode.getDistance() + "m");
                } else {
                    distanceView.setText(null);
                    distanceView.setVisibility(View.GONE);
                }

                // Only markCategoryHeaders sets the header flag, and only for the airport
                // category. A header whose country code has no known name is shown without the
                // category band.
                if(geocode.isCategoryHeader() && getCategoryName(geocode.getCountryCode()) != null){
                    TextView lblCategory = (TextView) view.findViewById(R.id.lbl_category);
                    lblCategory.setText(getCategoryName(geocode.getCountryCode()));
                    categoryLayout.setVisibility(View.VISIBLE);
                } else if(categoryLayout != null) {
                    categoryLayout.setVisibility(View.GONE);
                }
            }

            // Maps a country code to its section title, matching case-insensitively; for example
            // "il" becomes "IS" and returns the airport_country_category_il string. Codes other
            // than IS, IL, RU and GB return null.
            public final String getCategoryName(String airportCountryCode){
                // "IL" is handled the same as "IS"
                if("IL".equalsIgnoreCase(airportCountryCode))
                    airportCountryCode = "IS";

                if(airportCountryCode.equalsIgnoreCase("IS")) {
                    return getResources().getString(R.string.airport_country_category_il);
                } else if(airportCountryCode.equalsIgnoreCase("RU")) {
                    return getResources().getString(R.string.airport_country_category_ru);
                } else if(airportCountryCode.equalsIgnoreCase("GB")){
                    return getResources().getString(R.string.airport_country_category_uk);
                }
                return null;
            }
        });

        listView.setEmptyView(getView().findViewById(android.R.id.empty));
        listView.setAdapter(geocodeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The source label is "Tab_" plus the category, e.g. "Tab_hotels".
                poiClickListener.onGeocodeSelected(geocodeAdapter.getItem(position), String.format("Tab_%s", configuration.getCategory()));
            }
        });

        // The long-click handler is registered only while the mock location helper is enabled; it
        // sets the pressed place as the device's mock location.
        if (MockLocationHelper.isEnabled()) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    DialogHelper.showMessage(view.getContext(), "Location set as Mock location");
                    MockLocationHelper.setMockLocation(geocodeAdapter.getItem(position).toLocation());
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated and onStart, both of which read configuration without a
        // null check.
        configuration = (SearchConfiguration) getArguments().getSerializable("configuration");
        geocode = (Geocode) getArguments().getSerializable("geocode");
        isDestination = getArguments().getBoolean("is_destination");
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int i, Bundle bundle) {
        // IDs 1 to 4 pair with the restartLoader calls in onStart and the switch in
        // onLoadFinished. Each case shows the loading state before returning; any other ID returns
        // null.
        switch (i) {
            case 1: // Foursquare
                geocodeAdapter.setLoading(true);
                return new SearchFoursquareAddressLoader(getActivity().getApplicationContext(), null, configuration, geocode.getLatitude(), geocode.getLongitude());
            case 2: // Google text search
                geocodeAdapter.setLoading(true);
                return new SearchGoogleTextSearchAddressLoader(getActivity().getApplicationContext(), null, configuration, geocode.getLatitude(), geocode.getLongitude());
            case 3: // Google nearby
                geocodeAdapter.setLoading(true);
                return new SearchGoogleNearbyAddressLoader(getActivity().getApplicationContext(), null, configuration, geocode.getLatitude(), geocode.getLongitude());
            case 4: // local database
                geocodeAdapter.setLoading(true);
                return new SearchLocalDbLoader(getActivity().getApplicationContext(), configuration, isDestination);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manual_search_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached result is shown again without a new network or database query.
        if(geocodes == null) {
            // Checked in this order, so a configuration that reports more than one type uses the
            // first match. If none matches, no loader starts and the list stays empty.
            if (configuration.isGoogleTextSearch())
                getLoaderManager().restartLoader(2, null, this);
            else if (configuration.isFoursquareSearch())
                getLoaderManager().restartLoader(1, null, this);
            else if (configuration.isGoogleNearbySearch())
                getLoaderManager().restartLoader(3, null, this);
            else if (configuration.isLocalDbSearch())
                getLoaderManager().restartLoader(4, null, this);
        }else{
            geocodeAdapter.setItems(geocodes);
            geocodeAdapter.notifyDataSetInvalidated();
        }
    }

    public static SearchTabFragment newInstance(SearchConfiguration configuration, Geocode geocode, boolean isDestination, SearchCallback poiClickListener) {
        SearchTabFragment fragment = new SearchTabFragment();
        fragment.setPoiClickListener(poiClickListener);
        Bundle args = new Bundle();
        args.putSerializable("configuration", configuration);
        args.putSerializable("geocode", geocode);
        // The boolean is boxed to a Boolean, so getBoolean in onCreate still reads it.
        args.putSerializable("is_destination", isDestination);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flags the first item and each item whose country code differs, ignoring case, from the last
     * flagged one. For example GB, GB, RU, ru, IS gives true, false, true, false, true. Groups
     * only come out right if the list is already ordered by country.
     */
    public final void markCategoryHeaders(List<Geocode> list) {
        String previousCategory = null;

        for(Geocode location : list) {
            if(previousCategory == null) {
                location.setCategoryHeader(true);
                previousCategory = location.getCountryCode();
            } else if(!previousCategory.equalsIgnoreCase(location.getCountryCode())) {
                location.setCategoryHeader(true);
                previousCategory = location.getCountryCode();
            } else {
                location.setCategoryHeader(false);
            }
        }
    }

    public void setPoiClickListener(SearchCallback poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult loaderResult) {
        // The loader is dropped once its result arrives, so it does not deliver again; later
        // visits rely on the geocodes cache instead.
        getLoaderManager().destroyLoader(loader.getId());
        geocodeAdapter.setLoading(false);

        switch (loader.getId()) {
            case 1:
            case 2:
            case 3:
            case 4:
                // A result with an error is reported, while a null result is ignored. In both
                // cases the loading state is already cleared and the previous items stay.
                if (loaderResult != null && loaderResult.getError() == null) {
                    // The cast requires the loader data to be an ArrayList of Geocode.
                    geocodes = (ArrayList<Geocode>) loaderResult.getData();
                    // Address history is merged into every category except "recent". The same list
                    // reference is put back, so only in-place changes made by apply reach
                    // geocodes.
                    if (configuration.isAddressHistoryEnabled() && !"recent".equalsIgnoreCase(configuration.getCategory())){
                        Geocode geocodeData = geocode;
                        List<Geocode> geocodesData = geocodes;

                        AddressHistory.apply(geocodeData, geocodesData);
                        geocodes = geocodesData;
                    }
                    // Only airport results are grouped under country headers.
                    if("airport".equalsIgnoreCase(configuration.getCategory()))
                        markCategoryHeaders(geocodes);

                    geocodeAdapter.setItems(geocodes);
                    geocodeAdapter.notifyDataSetInvalidated();
                } else if (loaderResult != null) {
                    loaderResult.reportError();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }
}
