/*
 * Hosts the address search screen: a toolbar, a search field, a tab pager built from the
 * configured search sources, and a favorites shortcut panel. Arguments read in initFragment decide
 * pickup or destination, whether a favorite is being set, and whether picks may skip the
 * edit-address step. Picks from the tabs, the free-text child, the favorite shortcuts and
 * SearchAddressActivity all reach onSelectAddress. That method either hands the address to the
 * host activity through the callback or pushes EditAddressFragment. Back requests are resolved
 * against the child back stack first, then the favorites sheet, then the host.
 */
package com.veldevia.android.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.order.SearchAddressActivity;
import com.veldevia.android.controls.ClearableEditText;
import com.veldevia.android.fragments.FavoriteAwareBaseFragment;
import com.veldevia.android.fragments.favorites.FavoriteBottomSheetFragment;
import com.veldevia.android.helpers.SearchPagerAdapter;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ShortCodeResponse;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the text watcher of its own search field, so typed text can be forwarded to the
 * free-text child.
 */
public class SearchFragment extends FavoriteAwareBaseFragment implements TextWatcher, IEditAddressFragment, ISearch, ISearchShortCode {

    // members of the title layout
    private Toolbar mToolbar;
    /**
     * Set to null in onDestroyView, so code that can run after the view is gone must check it, as
     * clearFreeSearch does.
     */
    private ClearableEditText mSearchEditText;
    /**
     * Set when the free-text child is added and reset in removeFreeTextSearch; typed text is
     * forwarded to it only while it is set.
     */
    private FreeTextSearchFragment mFreeSearchFragment;

    // tabs members
    private TabLayout mTabs;
    private ViewPager mPager;
    private SearchPagerAdapter mAdapter;

    // The location type - Pickup address or Destination address
    private int mLocationType;

    // Indication whether there are recent searches or not
    private boolean mHasRecents;

    // Configuration
    private List<SearchConfiguration> mTabsConfiguration;

    /**
     * Starting address from PARAM_GEOCODE, passed on to the tabs, the free-text child and the
     * favorites sheet.
     */
    private Geocode mAddress;
    /**
     * Its isShowFullAddress decides whether a valid pick still goes through the edit-address step.
     */
    private FullAddressHolder mFullAddressHolder;
    /**
     * Passed unchanged to EditAddressFragment and SearchAddressActivity; defaults to true.
     */
    private boolean mEnableAddressLoop;

    /**
     * Every result and every close request of this screen goes to the host activity through this
     * reference, set in onAttach.
     */
    private ISearchFragment callback;

    /**
     * 1 is home, 2 is work, and any other positive value is other; the default -1, or 0, means a
     * normal search (see isFavoriteFlow).
     */
    private int mFavoriteFlowType;
    /**
     * Above zero when an existing favorite is being updated, which makes onSelectAddress return
     * the pick without saving or editing.
     */
    private int mFavoriteExtId;
    /**
     * The default 5 labels favorite results with " (search)", and any other value with " (order
     * details)".
     */
    private int mParentScreen;

    /**
     * When true, a non-favorite pick is returned at once, and onSaveFavoriteComplete never opens
     * the edit step.
     */
    private boolean mPreventEditAddress;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        if (!(activity instanceof ISearch)) {

            throw new IllegalStateException("Parent activity must implement ISearch interface");
        }

        callback = (ISearchFragment) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment_old, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaching the watcher before dropping the field stops afterTextChanged from running for
        // a view that is gone; later clearFreeSearch calls then see null and do nothing.
        mSearchEditText.removeTextChangedListener(this);
        mSearchEditText = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mToolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        configToolbar(mToolbar);

        // initFragment reads the arguments and builds the tabs, so it must run before the title
        // and tab choices below, which depend on mLocationType, mFavoriteFlowType and mPager.
        if (getArguments() != null) {
            initFragment(getArguments());
        }

        mSearchEditText = (ClearableEditText) getView().findViewById(R.id.txt_search);
        mSearchEditText.addTextChangedListener(this);
        // The field starts unfocused, so the free-text search opens only once the user or the
        // favorite branch below gives it focus.
        mSearchEditText.clearFocus();
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the free-text child; showFreeTextSearch ignores repeat calls
                // while that child is already added.
                if (hasFocus) {
                    showFreeTextSearch();
                }
            }
        });

        // Set the title according to the location type

        if (mLocationType == 1) {

            mToolbar.setTitle(R.string.SearchFragment_PickupAddress);

        } else {
            mToolbar.setTitle(R.string.SearchFragment_DestinationAddress);
        }

        // Read once here; onBackPressed also uses it to decide whether back from free text leaves
        // the whole screen.
        mHasRecents = PersistentStorage.getInstance().getRecentCount() > 0;

        // The favorite titles below replace the pickup or destination title set above.
        if (isFavoriteFlow()) {

            // Need to show the home/work/other favorite selection
            switch (mFavoriteFlowType) {

                case 1:
                    mToolbar.setTitle(R.string.SearchFragment_SetHome);
                    break;

                case 2:
                    mToolbar.setTitle(R.string.SearchFragment_SetWork);
                    break;

                default:
                    mToolbar.setTitle(R.string.SearchFragment_SetFavorite);
                    break;
            }

            // If there are no recent searches, go directly to the search field
            if (!mHasRecents) {
                // Focus goes through the listener above, so the free-text child opens at once
                // instead of the empty recent tab.
                mSearchEditText.requestFocus();
            }

        } else if (!mHasRecents) { // No recent searches

            // In case there are no recent searches, go directly to the nearby tab
            mPager.setCurrentItem(getTabPosition("nearby"));
        }
    }

    /**
     * Must run once the view exists, because initTabs and initFavorites look up views. It stores
     * the arguments in fields, fixes a default address language for the current country, builds
     * the tabs and the favorites panel, and may open the favorites sheet for a widget launch.
     */
    public void initFragment(Bundle data) {

        // No address display language saved for this country yet - use the country locale
        // when it matches the phone locale, otherwise English
        if (AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()) == null) {

            String localeLanguage = "en";

            if (Settings.getInstance().isLocaleMatchingCountry()) {
                localeLanguage = Settings.getInstance().getCountryLanguage();
            }

            AppProfile.getInstance().setAddressDisplayLanguageCountry(localeLanguage,
                    Settings.getInstance().getCountryCode());

            AppProfile.getInstance().setAppDisplayLanguage(localeLanguage);

            // Persisted so the default is chosen only once per country; later calls find a
            // non-null language and skip this block.
            AppProfile.getInstance().saveSettings();
        }

        // The filtered list is what the pager shows, so its order decides the positions that
        // getTabPosition returns.
        mTabsConfiguration = Settings.getInstance().
                getTabsConfigurationFiltered(AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));

        mAddress = (Geocode) data.getSerializable("PARAM_GEOCODE");
        // Missing keys fall back to pickup (1), address loop on, no favorite flow (-1), no
        // existing favorite (0), parent screen 5 and editing allowed.
        mLocationType = data.getInt("LOCATION_TYPE", 1);

        mFullAddressHolder = (FullAddressHolder) data.getSerializable("PARAM_FULL_ADDRESS");
        mEnableAddressLoop = data.getBoolean("PARAM_ADDRESS_CHANGE_LOOP", true);
        mFavoriteFlowType = data.getInt("PARAM_FAVORITE_FLOW", -1);
        mFavoriteExtId = data.getInt("PARAM_FAVORITE_ID", 0);
        mParentScreen = data.getInt("PARAM_PARENT_SCREEN", 5);
        mPreventEditAddress = data.getBoolean("PARAM_PREVENT_EDIT_ADDRESS", false);

        if (isFavoriteFlow()) {

            // Only the recent should be shown when needing to choose favorite
            for (final SearchConfiguration configuration : mTabsConfiguration) {
                // If no recent tab is configured, the full list is kept unchanged.
                if ("recent".equalsIgnoreCase(configuration.getType())) {
                    mTabsConfiguration = new ArrayList<>(1);
                    mTabsConfiguration.add(configuration);
                    break;
                }
            }
        }

        // Tabs are built after the list is narrowed, so a favorite flow shows only the recent tab
        // when one exists.
        initTabs();

        initFavorites();

        if (data.getBoolean("PARAM_WIDGET_FAVORITE")) {

            // Clear the pending favorite list flag
            AppProfile.getInstance().setPendingFavoriteList(false);
            // Removing the flag from the argument bundle keeps the sheet from opening again if
            // initFragment runs on these arguments again.
            data.remove("PARAM_WIDGET_FAVORITE");

            final FavoriteBottomSheetFragment favoriteListFragment = new FavoriteBottomSheetFragment();
            final Bundle params = new Bundle();

            params.putInt("PARAM_INITIAL_MODE", 3);
            params.putInt("PARAM_PARENT_SCREEN", mParentScreen);
            params.putSerializable("PARAM_GEOCODE", mAddress);
            favoriteListFragment.setArguments(params);

            // The sheet goes on the parent fragment manager's back stack, which onBackPressed
            // checks only after this fragment's child stack is empty.
            getFragmentManager().beginTransaction()
                    .add(isPreHoneycomb() ? R.id.main_container : getView().getId(), favoriteListFragment, "FavoriteBottomSheetFragment")
                    .addToBackStack("FavoriteBottomSheetFragment")
                    .commitAllowingStateLoss();
        }
    }

    private void configToolbar(Toolbar toolbar) {

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back goes through the same onBackPressed cascade as other back requests.
                onBackPressed();
            }
        });
    }

    private void initTabs() {

        // Initiate the tabs adapter
        mTabs = (TabLayout) getView().findViewById(R.id.tabs);

        mPager = (ViewPager) getView().findViewById(R.id.pager);
        // Keeps up to three pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        mPager.setOffscreenPageLimit(3);

        mAdapter = new SearchPagerAdapter(getChildFragmentManager(), mTabsConfiguration, mAddress, this);

        mPager.setAdapter(mAdapter);

        // Initiate the tab layout
        mTabs.setupWithViewPager(mPager);

        // Always start with the tab "Recents"
        mPager.setCurrentItem(getTabPosition("recent"));
    }

    /**
     * In a favorite flow the shortcut panel and its divider are hidden; otherwise the three icons
     * are tinted and the home, work and other shortcuts are wired.
     */
    private void initFavorites() {

        if (isFavoriteFlow()) {
            getView().findViewById(R.id.favorite_panel).setVisibility(View.GONE);
            getView().findViewById(R.id.fav_divider).setVisibility(View.GONE);
        }

        else {

            // Tint the favorite icons
            int filterColor = getResources().getColor(R.color.manual_search_favorite_filter);

            // Index 1 is the top compound drawable; mutate gives this view its own drawable state,
            // so the tint does not spread to other users of the same resource.
            Drawable d = ((TextView) getView().findViewById(R.id.fav_home_icon)).getCompoundDrawables()[1].mutate();
            d.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            d = ((TextView) getView().findViewById(R.id.fav_work_icon)).getCompoundDrawables()[1].mutate();
            d.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            d = ((TextView) getView().findViewById(R.id.fav_other_icon)).getCompoundDrawables()[1].mutate();
            d.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            getView().findViewById(R.id.fav_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoriteGeocode geocode = PersistentStorage.getInstance().getHomeFavorite();
                    // A saved home address counts as a pick; an unset one opens
                    // SearchAddressActivity to define it, and that result returns through
                    // onActivityResult with code 900.
                    if (geocode.isValid()) {
                        onSelectAddress(geocode, "Favorite Home (search)");
                    }
                    else {
                        onEditFavorite(geocode, 1);
                    }
                }
            });

            getView().findViewById(R.id.fav_work).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoriteGeocode geocode = PersistentStorage.getInstance().getWorkFavorite();
                    if (geocode.isValid()) {
                        onSelectAddress(geocode, "Favorite Work (search)");
                    }
                    else {
                        onEditFavorite(geocode, 2);
                    }
                }
            });

            getView().findViewById(R.id.fav_other).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the favorites sheet in mode 3 with the parent screen and the starting
                    // address, stacked on the parent fragment manager like the widget launch in
                    // initFragment.
                    final FavoriteBottomSheetFragment favoriteListFragment = new FavoriteBottomSheetFragment();
                    final Bundle params = new Bundle();

                    params.putInt("PARAM_INITIAL_MODE", 3);
                    params.putInt("PARAM_PARENT_SCREEN", mParentScreen);
                    params.putSerializable("PARAM_GEOCODE", mAddress);
                    favoriteListFragment.setArguments(params);

                    getFragmentManager().beginTransaction()
                            .add(isPreHoneycomb() ? R.id.main_container : getView().getId(), favoriteListFragment, "FavoriteBottomSheetFragment")
                            .addToBackStack("FavoriteBottomSheetFragment")
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    private void showFreeTextSearch() {

        // Make sure this fragment was not already added
        if (!isFragmentAdded("GT/FreeTextSearchFragment")) {

            mFreeSearchFragment = new FreeTextSearchFragment();

            Bundle params = new Bundle();
            params.putInt("LOCATION_TYPE", mLocationType);
            params.putSerializable("PARAM_GEOCODE", mAddress);

            mFreeSearchFragment.setArguments(params);

            // Pushed on the child back stack under its tag, so onBackPressed can detect it and
            // removeFreeTextSearch can pop it by name.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.free_search_container, mFreeSearchFragment, "GT/FreeTextSearchFragment")
                    .addToBackStack("GT/FreeTextSearchFragment")
                    .commitAllowingStateLoss();
        }
    }

    private void removeFreeTextSearch() {

        // The inclusive pop removes the free-text entry together with anything pushed above it.
        getChildFragmentManager().popBackStack("GT/FreeTextSearchFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFreeSearchFragment = null;

        hideKeyboard(mSearchEditText);
    }

    /**
     * Starts a separate search screen in favorite mode for the given type, with an empty
     * full-address holder; request code 900 routes its result back into onSelectAddress.
     */
    private void onEditFavorite(FavoriteGeocode geocode, int favoriteType) {

        Intent intent = new Intent(getContext(), SearchAddressActivity.class);

        intent.putExtra("PARAM_GEOCODE", geocode);
        intent.putExtra("LOCATION_TYPE", mLocationType);
        intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
        intent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", mEnableAddressLoop);
        intent.putExtra("PARAM_FAVORITE_FLOW", favoriteType);
        intent.putExtra("PARAM_PARENT_SCREEN", mParentScreen);
        startActivityForResult(intent, 900);
    }

    /**
     * Resets the search field and closes the free-text child; does nothing once the view is
     * destroyed and the field is null.
     */
    private void clearFreeSearch() {

        if (mSearchEditText != null) {
            mSearchEditText.setText("");
            mSearchEditText.clearFocus();

            if (isFragmentAdded("GT/FreeTextSearchFragment")) {
                removeFreeTextSearch();
            }
        }
    }

    /**
     * Finds a tab by exact, case-sensitive type. For tabs [recent, nearby], "nearby" gives 1, and
     * a type that is not present gives 0.
     */
    private int getTabPosition(String tabType) {

        int page = 0;

        for (int i = 0; i < mTabsConfiguration.size(); i++) {

            if (tabType.equals(mTabsConfiguration.get(i).getType())) {

                page = i;

                break;
            }
        }

        return page;
    }

    /**
     * Every pick arrives here. In a favorite flow the pick is wrapped and labelled, then returned
     * (existing favorite), saved (valid home or work) or sent to the edit step. Otherwise it is
     * returned at once or sent to the edit step, depending on mPreventEditAddress, validity and
     * the full-address setting.
     */
    @Override
    public void onSelectAddress(Geocode geocode, String addressType) {

        boolean isFavoriteFlow = isFavoriteFlow();

        // Clear the free text search after getting a picked geocode
        clearFreeSearch();

        if (isFavoriteFlow) {

            // A pick that is already a favorite keeps its own type and id; only plain geocodes
            // take the values of the flow.
            if (!(geocode instanceof FavoriteGeocode)) {
                FavoriteGeocode favorite = new FavoriteGeocode(geocode);
                favorite.setType(mFavoriteFlowType);
                favorite.setExternalId(mFavoriteExtId);

                geocode = favorite;
            }

            // Replaces the caller's addressType, so favorite results are labelled by flow and
            // parent screen, not by the tab they came from.
            geocode.setAddressType(FavoriteGeocode.getLabel(mFavoriteFlowType, mParentScreen));
        }

        if (isFavoriteFlow) {

            // Set the favorite name only for the home and work types,
            // while the other type can be named freely
            if (mFavoriteFlowType != 3) {
                ((FavoriteGeocode)geocode).setName(mFavoriteFlowType == 1 ? "home" : "work");
            }

            // Update exist favorite, no need to show edit address
            if (mFavoriteExtId > 0) {
                // The host receives the favorite label set above as the address type.
                callback.onSelectAddress(geocode, geocode.getAddressType());
                callback.onPopSearchFragment();
            }

            else {

                // A home or work favorite with a valid address is saved directly
                if (mFavoriteFlowType != 3 && geocode.isValid()) {
                    // No callback or pop happens in this branch; the favorite is handed to the
                    // base class save.
                    insertOrUpdateFavorite((FavoriteGeocode)geocode);
                }

                else {
                    // An "other" favorite, or a home or work pick that is not valid, goes to the
                    // edit step without forcing the additional address fields open.
                    onEditAddressRequested(geocode, false); // Normal selection - need to show the edit address
                }
            }
        }

        else {

            // Example: with editing allowed, a valid pick is returned at once when the full
            // address is not requested. The same pick with the full address requested, or any pick
            // that is not valid, goes to the edit step.
            if (mPreventEditAddress || (geocode.isValid() && !mFullAddressHolder.isShowFullAddress())) {

                // Only this direct path records a recent here; picks sent to the edit step are
                // recorded in onEditAddressComplete.
                addToRecentSearches(geocode);

                // Return the address directly without editing
                geocode.setAddressType(addressType);
                callback.onSelectAddress(geocode, addressType);
                callback.onPopSearchFragment();
            }

            else {

                // This marker survives onEditAddressComplete, which otherwise rewrites the type to
                // "Search".
                geocode.setAddressType("Search with edit address");
                // Valid picks reach here only because the full address was requested, so they
                // force the additional fields open.
                onEditAddressRequested(geocode, geocode.isValid());
            }
        }
    }

    /**
     * Short codes skip editing and recents; they go straight to the host, which is then asked to
     * close this screen.
     */
    @Override
    public void onSelectShortCode(ShortCodeResponse shortCodeResponse) {
        callback.onSelectShortCode(shortCodeResponse);
        callback.onPopSearchFragment();
    }

    /**
     * Resolves back in order: this fragment's child back stack first, then the favorites sheet on
     * the parent manager, then a request to the host to close the search screen.
     */
    public void onBackPressed() {

        FavoriteBottomSheetFragment favoriteListFragment = (FavoriteBottomSheetFragment) getFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");

        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            try {

                // If free text search is visible and needs to get out of the whole search fragment (EditAddressFragment is not visible)
                if (isFragmentAdded("GT/FreeTextSearchFragment") && getChildFragmentManager().getBackStackEntryCount() == 1) {

                    // In a favorite flow with no recents the screen opened straight into free
                    // text, so back leaves the whole screen rather than showing the tab behind it.
                    if (isFavoriteFlow() && !mHasRecents) {

                        hideKeyboard(mSearchEditText);
                        callback.onPopSearchFragment();
                    }

                    else {
                        clearFreeSearch();
                    }
                }

                else if (isFragmentAdded("GT/EditAddressFragment")) {

                    EditAddressFragment editAddressFragment = (EditAddressFragment) getChildFragmentManager().findFragmentByTag("GT/EditAddressFragment");

                    // The edit fragment decides how to handle back itself.
                    editAddressFragment.handleBack();
                }

                else {
                    getChildFragmentManager().popBackStack();
                }
            }

            // Sometimes happen when the fragment state was saved before
            catch (IllegalStateException ignore) {}
        }

        else if (favoriteListFragment != null && favoriteListFragment.isAdded()) {
            // The sheet gets the first chance; if it does not consume back, its transaction is
            // popped from the parent stack.
            if (!favoriteListFragment.onBackPressed()) {
                getFragmentManager().popBackStack();
            }
        }

        else {
            callback.onPopSearchFragment();
        }
    }

    /**
     * Pushes EditAddressFragment onto the child back stack with the location type, address, loop
     * flag, full-address holder and favorite flow type. PARAM_IS_SOURCE_IS_SEARCH marks that the
     * edit came from search.
     */
    private void onEditAddressRequested(Geocode address, boolean isForceShowAdditionalAddress) {

        EditAddressFragment editAddressFragment = new EditAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("LOCATION_TYPE", mLocationType);
        bundle.putSerializable("PARAM_GEOCODE", address);
        bundle.putBoolean("PARAM_ADDRESS_CHANGE_LOOP", mEnableAddressLoop);
        bundle.putSerializable("PARAM_FULL_ADDRESS", mFullAddressHolder);
        bundle.putBoolean("PARAM_IS_SOURCE_IS_SEARCH", true);
        bundle.putBoolean("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", isForceShowAdditionalAddress);
        bundle.putInt("PARAM_FAVORITE_FLOW", mFavoriteFlowType);

        editAddressFragment.setArguments(bundle);

        // Before Honeycomb the activity's main container is used; otherwise the child is placed in
        // this fragment's own root view id.
        getChildFragmentManager().beginTransaction()
                .add(isPreHoneycomb() ? R.id.main_container : getView().getId(), editAddressFragment, "GT/EditAddressFragment")
                .addToBackStack("GT/EditAddressFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Presence is judged only by tag in the child manager, so each child must be added under its
     * fixed tag.
     */
    private boolean isFragmentAdded(String fragmentTag) {

        return getChildFragmentManager().findFragmentByTag(fragmentTag) != null;
    }

    /**
     * Final step after editing: the address type is set, the callback label is built, non-favorite
     * results are recorded as recents, and the host gets the address and is asked to close the
     * screen.
     */
    @Override
    public void onEditAddressComplete(Geocode address) {

        // Clear the free text search after getting a picked geocode
        clearFreeSearch();

        // Example: an edit started from a valid direct pick keeps "Search with edit address"; any
        // other type, such as a tab's label, becomes "Search".
        if (!"Search with edit address".equalsIgnoreCase(address.getAddressType())) {
            address.setAddressType("Search");
        }

        String addressType;

        if (isFavoriteFlow()) {

            switch (mFavoriteFlowType) {

                case 1: addressType = "Favorite Home"; break;
                case 2: addressType = "Favorite Work"; break;
                default: addressType = "Favorite Other"; break;
            }

            // Example: flow 2 from parent screen 5 gives "Favorite Work (search)", and from any
            // other screen "Favorite Work (order details)".
            addressType += (mParentScreen == 5 ? " (search)" : " (order details)");
        }

        else {

            addressType = "Search";
            // Favorite results are not added to recents; only this branch records one.
            addToRecentSearches(address);
        }

        callback.onSelectAddress(address, addressType);
        callback.onPopSearchFragment();
    }

    @Override
    public void onFlightNumberComplete(FlightInformation flightInformation) {
    }

    /**
     * Pops only the top entry of this fragment's child stack. The IllegalStateException that
     * popBackStack raises once state has been saved is ignored.
     */
    @Override
    public void onPopSearchFragment() {
        try {
            getChildFragmentManager().popBackStack();
        }
        catch (IllegalStateException ignore) {}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including the clearing in clearFreeSearch, so the child receives an
     * empty query before it is removed.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (mFreeSearchFragment != null) {
            mFreeSearchFragment.onQueryTextChange(s.toString());
        }
    }

    /**
     * Example: -1 (the default) or 0 gives false; 1, 2 or 3 gives true.
     */
    public boolean isFavoriteFlow() {
        return mFavoriteFlowType > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 900) {
                // Code 900 comes from onEditFavorite; the newly defined favorite goes through the
                // full pick logic again.
                onSelectAddress((Geocode) data.getSerializableExtra("PARAM_GEOCODE"), data.getStringExtra("PARAM_TYPE"));
            }

            else if (requestCode == 40) {
                // Code 40 results go to the host unchanged, without recents, favorite handling or
                // editing.
                if (callback != null) {
                    callback.onSelectAddress((Geocode) data.getSerializableExtra("PARAM_GEOCODE"), data.getStringExtra("PARAM_TYPE"));
                }
            }
        }
    }

    /**
     * After a favorite is saved, the full-address setting decides the next step. Either the edit
     * step opens with the additional fields forced on, or the favorite goes straight to the host.
     */
    @Override
    protected void onSaveFavoriteComplete(FavoriteGeocode favorite) {

        if (!mPreventEditAddress && mFullAddressHolder.isShowFullAddress()) {
            onEditAddressRequested(favorite, true);
        }

        else {

            // Clear the free text search after getting a picked geocode
            clearFreeSearch();

            callback.onSelectAddress(favorite, favorite.getAddressType());
            callback.onPopSearchFragment();
        }
    }

    /**
     * A database failure is only logged; the pick still completes.
     */
    private void addToRecentSearches(Geocode geocode) {

        try {
            PersistentStorage.getInstance().addGeocodeToLocalRecents(geocode);
        }

        catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
