/*
 * Lists stored favorites with sticky headers and opens FavoriteDetailsFragment as a child screen
 * to add or edit one. Tapping a valid favorite hands it to the parent ISearch, and an invalid one
 * opens the edit screen instead. The list is read from PersistentStorage on the first start and
 * reloaded when a details screen reports completion through IFavoriteDetails. Back presses go to
 * the details screen first, then pop the child stack.
 */
package com.veldevia.android.fragments.search;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.helpers.FavoritesAdapter;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FavoriteListFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener,
        IFavoriteDetails, FavoritesAdapter.IEditItemListener {

    private List<Geocode> mLocalResults;
    private FavoritesAdapter mAdapter;
    private StickyListHeadersListView mListView;
    private SearchConfiguration mSearchConfiguration;
    /**
     * Coordinates of the PARAM_GEOCODE address, passed to details screens as their map center;
     * they stay 0 when none is given.
     */
    private double lat, lon;
    /**
     * Defaults to true when the argument is absent; forwarded to edit screens only.
     */
    private boolean mEnableAddressLoop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.fragment_search_favorite_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.add_to_favorite);
        toolbar.inflateMenu(R.menu.menu_fragment_search_favorite);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation pops this screen from the parent's child stack.
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Geocode geocode = (Geocode) getArguments().getSerializable("PARAM_GEOCODE");
        mEnableAddressLoop = getArguments().getBoolean("PARAM_ADDRESS_CHANGE_LOOP", true);
        if (geocode != null) {
            lat = geocode.getLatitude();
            lon = geocode.getLongitude();
        }

        mSearchConfiguration = new SearchConfiguration();
        mSearchConfiguration.setApi("favorite");
        mSearchConfiguration.setType("favorite");

        mListView = (StickyListHeadersListView) getView().findViewById(R.id.fragment_favorite_address_list);
        // The adapter starts without data, which onStart fills in; this fragment receives its
        // edit-button clicks.
        mAdapter = new FavoritesAdapter(getActivity(), null, this);
        mListView.setEmptyView(getView().findViewById(android.R.id.empty));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Geocode selectedAddress = (Geocode) mAdapter.getItem(position);
                // if valid - select, otherwise - go to edit screen
                if (selectedAddress.isValid()) {
                    onSelectAddress(selectedAddress);
                } else {
                    onEditFavoriteClicked(selectedAddress);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start reads storage; later starts reuse the loaded list.
        if (mLocalResults == null)
            getLocationList();
        else
            mAdapter.setData(mLocalResults);
    }

    private void getLocationList() {
        try {
            // A read failure is only logged and leaves mLocalResults null, so the next onStart
            // tries again.
            mLocalResults = new ArrayList<Geocode>(PersistentStorage.getInstance().getFavorites());
            mAdapter.setData(mLocalResults);
        } catch (Exception e) {
            Logger.e("GT/FavoriteListFragment", "Could not read favorites: " + e);
        }
    }

    public void onUpdateFavoritesList() {
        // Unlike getLocationList, a storage failure here reaches the caller.
        mLocalResults = new ArrayList<Geocode>(PersistentStorage.getInstance().getFavorites());
        mAdapter.setData(mLocalResults);
    }

    private void onAddFavoriteClicked() {
        FavoriteDetailsFragment favoriteDetailsFragment = new FavoriteDetailsFragment();
        Bundle params = new Bundle();
        // Action 0 makes the details screen insert; no geocode is passed, so it starts empty and
        // centered on lat/lon.
        params.putInt("PARAM_ACTION", 0);
        params.putDouble("param_lat", lat);
        params.putDouble("param_lon", lon);
        favoriteDetailsFragment.setArguments(params);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_search_favorite_container, favoriteDetailsFragment, "GT/FavoriteDetailsFragment")
                .addToBackStack("GT/FavoriteDetailsFragment")
                .commitAllowingStateLoss();
    }

    private void onEditFavoriteClicked(Geocode favoriteGeocode) {
        FavoriteDetailsFragment favoriteDetailsFragment = new FavoriteDetailsFragment();
        Bundle params = new Bundle();
        // Action 1 makes the details screen update this favorite, using its table id.
        params.putInt("PARAM_ACTION", 1);
        params.putSerializable("PARAM_GEOCODE", favoriteGeocode);
        params.putDouble("param_lat", lat);
        params.putDouble("param_lon", lon);
        params.putBoolean("PARAM_ADDRESS_CHANGE_LOOP", mEnableAddressLoop);
        favoriteDetailsFragment.setArguments(params);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_search_favorite_container, favoriteDetailsFragment, "GT/FavoriteDetailsFragment")
                .addToBackStack("GT/FavoriteDetailsFragment")
                .commitAllowingStateLoss();
    }

    private void onSelectAddress(Geocode address) {
        if (getParentFragment() instanceof ISearch) {
            ((ISearch) getParentFragment()).onSelectAddress(address, "Favorite");
        } else {
            Logger.e("GT/FavoriteListFragment", "Missing target fragment");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every toolbar menu item opens the add screen.
        onAddFavoriteClicked();
        return true;
    }

    @Override
    public void onEditItemClicked(Geocode item) {
        onEditFavoriteClicked(item);
    }

    @Override
    public void onEditFavoriteComplete(Geocode address) {
        // Reloads from storage rather than merging the returned address, so the list shows what
        // was written.
        onUpdateFavoritesList();
    }

    public boolean onBackPressed() {
        boolean ret = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // let the details screen handle back first, otherwise pop last
            FavoriteDetailsFragment favoriteDetailsFragment = (FavoriteDetailsFragment) getChildFragmentManager().findFragmentByTag("GT/FavoriteDetailsFragment");
            // The details screen consumes back only when its edit-address child is open; otherwise
            // the top child entry is popped. Back counts as handled whenever the child stack had
            // an entry.
            if (favoriteDetailsFragment == null || !favoriteDetailsFragment.onBackPressed()) {
                getChildFragmentManager().popBackStack();
            }
            ret = true;
        }
        return ret;
    }
}
