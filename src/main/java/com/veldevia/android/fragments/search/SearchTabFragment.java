/*
 * Shows a list of places found around a given location and reports the one the user taps.
 * newInstance stores the search configuration and the centre Geocode in the arguments, onCreate
 * reads them back, onActivityCreated builds the list and its row renderer, and onStart picks one
 * of four loaders from the configuration. onLoadFinished keeps the result in mGeoCoderesults,
 * sorted by distance when asked, so a later onStart shows it again without reloading. A tap goes
 * to the ISearch callback, which is held only in a field.
 */
package com.veldevia.android.fragments.search;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.controls.CustomAdapter;
import com.veldevia.android.controls.ICellRenderer;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.SearchFoursquareAddressLoader;
import com.veldevia.android.loaders.SearchGoogleNearbyAddressLoader;
import com.veldevia.android.loaders.SearchGoogleTextSearchAddressLoader;
import com.veldevia.android.loaders.SearchLocalDbLoader;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays a search results list
 */
public class SearchTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

	/**
	 * Read from the arguments in onCreate; it decides which loader runs, which attribution label
	 * shows, which row icon is used and whether results are sorted.
	 */
	private SearchConfiguration mSearchConfiguration;
	/**
	 * Centre of the search: its latitude and longitude go to the remote loaders, and it is the
	 * reference point for distance sorting.
	 */
	private Geocode mGeocode;

	private CustomAdapter<Geocode> mListAdapter;
	private ListView mListView;
	/**
	 * Null until a load succeeds; once set, onStart shows it instead of starting another loader.
	 */
	private List<Geocode> mGeoCoderesults;
	/**
	 * Not stored in the arguments, so it must be set through newInstance or setSearchCallback
	 * before a row is tapped, since onItemClick calls it directly.
	 */
	ISearch searchCallback;

	public static SearchTabFragment newInstance(SearchConfiguration searchConfiguration, Geocode geocode, ISearch callback) {
		SearchTabFragment fragment = new SearchTabFragment();
		fragment.setSearchCallback(callback);
		Bundle bundle = new Bundle();
		// putSerializable requires both objects to be Serializable, and these keys must match the
		// ones read in onCreate.
		bundle.putSerializable("configuration", searchConfiguration);
		bundle.putSerializable("geocode", geocode);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * set the search callback in order to return result.
	 *
	 * @param callback
	 */
	public void setSearchCallback(ISearch callback) {
		this.searchCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchConfiguration = (SearchConfiguration) getArguments().getSerializable("configuration");
		mGeocode = (Geocode) getArguments().getSerializable("geocode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manual_search_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// At most one attribution label stays visible: hard-coded POI lists hide both, Foursquare
		// hides the Google one, and every other source hides the Foursquare one.
		if(mSearchConfiguration.isHardcodedPoi()){
			getView().findViewById(R.id.powered_by_google).setVisibility(View.GONE);
			getView().findViewById(R.id.powered_by_foursquare).setVisibility(View.GONE);
		}else if(mSearchConfiguration.isFoursquare()){
			getView().findViewById(R.id.powered_by_google).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.powered_by_foursquare).setVisibility(View.GONE);
		}

		mListView = (ListView) getView().findViewById(R.id.list);

		mListAdapter = new CustomAdapter<Geocode>(getActivity(), R.layout.search_list_item_poi, new ICellRenderer<Geocode>() {

			@Override
			public void render(Geocode item, int index, View view) {
				TextView textViewName = (TextView) view.findViewById(R.id.lblName);
				TextView textViewAddress = (TextView) view.findViewById(R.id.lblAddress);
				TextView textViewDistance = (TextView) view.findViewById(R.id.lblDistance);
				textViewName.setText(item.getFirstRow());
				textViewAddress.setText(item.getSecondRow());
				ImageView img = (ImageView) view.findViewById(R.id.img);
				// The four named types get a fixed icon whose id is also stored on the item; other
				// types fall back to the item's icon id, then its icon URL, then no image.
				if (mSearchConfiguration.getType().equalsIgnoreCase("hotels")) {
					img.setImageResource(R.drawable.ic_poi_hotel);
					item.setIconId(R.drawable.ic_poi_hotel);
				} else if (mSearchConfiguration.getType().equalsIgnoreCase("restaurants")) {
					img.setImageResource(R.drawable.ic_poi_restaurant);
					item.setIconId(R.drawable.ic_poi_restaurant);
				} else if (mSearchConfiguration.getType().equalsIgnoreCase("train")) {
					img.setImageResource(R.drawable.ic_poi_train);
					item.setIconId(R.drawable.ic_poi_train);
				} else if (mSearchConfiguration.getType().equalsIgnoreCase("airport")) {
					img.setImageResource(R.drawable.ic_poi_airport);
					item.setIconId(R.drawable.ic_poi_airport);
				} else if (item.getIconId() != -1) {
					img.setImageResource(item.getIconId());
				} else if (!TextUtils.isEmpty(item.getIconUrl())) {
					Picasso.get().load(item.getIconUrl()).placeholder(R.drawable.ic_poi_generic).into(img);
				} else {
					// Rows are reused, so any Picasso load still pending for this ImageView is
					// cancelled before clearing it; otherwise an image meant for an earlier row
					// could arrive later.
					Picasso.get().cancelRequest(img);
					img.setImageDrawable(null);
				}
				if (!TextUtils.isEmpty(item.getDistance())) {
					textViewDistance.setVisibility(View.VISIBLE);
					// The distance is shown as given with "m" appended, e.g. "120" becomes "120m";
					// an empty distance hides the field.
					textViewDistance.setText(item.getDistance() + "m");
				} else {
					textViewDistance.setText(null);
					textViewDistance.setVisibility(View.GONE);
				}

			}
		});

		// The android.R.id.empty view is shown while the adapter has no rows.
		mListView.setEmptyView(getView().findViewById(android.R.id.empty));
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The tag is built from the configuration type, e.g. type "hotels" gives
				// "Tab_hotels".
				searchCallback.onSelectAddress(mListAdapter.getItem(position),
						String.format("Tab_%s", mSearchConfiguration.getType()));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mGeoCoderesults == null) {
			// Loader ids are 2 for Google text search, 1 for Foursquare, 3 for Google nearby and 4
			// for the local database; the first matching flag wins, and if none is set nothing
			// loads. restartLoader drops any earlier loader with the same id so a fresh query
			// runs.
			if (mSearchConfiguration.isGoogleTextSearch()) {
				getLoaderManager().restartLoader(2, null, this);

			} else if (mSearchConfiguration.isFoursquare()) {
				getLoaderManager().restartLoader(1, null, this);

			} else if (mSearchConfiguration.isGoogleNearby()) {
				getLoaderManager().restartLoader(3, null, this);

			} else if (mSearchConfiguration.isHardcodedPoi()) {
				getLoaderManager().restartLoader(4, null, this);
			}

		} else {
			// Results kept from an earlier load are shown again after the fragment stops and
			// starts.
			mListAdapter.setData(mGeoCoderesults);
			mListAdapter.notifyDataSetInvalidated();
		}

	}

	@Override
	public Loader<LoaderResponse> onCreateLoader(int id, Bundle params) {
		BaseAsyncTaskLoader loader = null;
		switch (id) {
			case 2:
				// The adapter shows its loading indicator until onLoadFinished clears it; an
				// unknown id returns a null loader.
				mListAdapter.setShowLoader(true);
				// The three remote loaders search around mGeocode; the local database loader needs
				// only the configuration.
				loader = new SearchGoogleTextSearchAddressLoader(getActivity().getApplicationContext(), null, mSearchConfiguration, mGeocode.getLatitude(), mGeocode.getLongitude());
				break;
			case 1:
				mListAdapter.setShowLoader(true);
				loader = new SearchFoursquareAddressLoader(getActivity().getApplicationContext(), null, mSearchConfiguration, mGeocode.getLatitude(), mGeocode.getLongitude());
				break;
			case 3:
				mListAdapter.setShowLoader(true);
				loader = new SearchGoogleNearbyAddressLoader(getActivity().getApplicationContext(), null, mSearchConfiguration, mGeocode.getLatitude(), mGeocode.getLongitude());
				break;
			case 4:
				mListAdapter.setShowLoader(true);
				loader = new SearchLocalDbLoader(getActivity().getApplicationContext(), mSearchConfiguration);
				break;
			default:
				break;

		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
		// Destroying the loader stops it from delivering again; the result lives on in
		// mGeoCoderesults instead.
		getLoaderManager().destroyLoader(loader.getId());
		mListAdapter.setShowLoader(false);
		switch (loader.getId()) {
			case 2:
			case 1:
			case 3:
			case 4:
				// A response counts as successful only when present and free of a throwable;
				// otherwise the list keeps what it had.
				if (response != null && response.getThrowable() == null) {
					// The data must be an ArrayList of Geocode or this cast throws.
					mGeoCoderesults = (ArrayList<Geocode>) response.getData();
					// Results are sorted by distance from mGeocode when the configuration asks for
					// it, except for the "recent" type, which keeps the loader's order.
					if (mSearchConfiguration.isSortByDistance() && !"recent".equalsIgnoreCase(mSearchConfiguration.getType())) {
						mGeoCoderesults = GeocodeHelper.sortResultByDistance(mGeocode, mGeoCoderesults);
					}
					mListAdapter.setData(mGeoCoderesults);
					mListAdapter.notifyDataSetInvalidated();
				} else {
					if (response != null && !response.isSignatureError()) {
					}
				}
			default:
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResponse> loader) {
	}

}
