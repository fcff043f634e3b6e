/*
 * Runs an address search screen with a toolbar, a search field, tabbed result pages built from
 * search configurations, and favorite shortcuts, and passes any picked geocode back to the host
 * activity. The arguments read in readArguments set mode flags such as favorite flow, mandatory
 * destination and prevent edit address. Those flags later decide, in onGeocodeSelected, whether a
 * pick is returned at once, saved as a favorite, sent to an edit-address child fragment, or first
 * completed by a details loader. Focusing the field adds a free-text child fragment, and
 * afterTextChanged sends each query to it. Child fragments are found by tag on the child back
 * stack, and handleBackPress inspects that stack to decide what back does.
 */
package com.veldevia.android.legacy.fragments.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.SearchAddressActivity;
import com.veldevia.android.legacy.controls.SearchEditText;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.FavoriteAwareBaseFragment;
import com.veldevia.android.legacy.fragments.favorites.FavoriteBottomSheetFragment;
import com.veldevia.android.legacy.helpers.SearchPagerAdapter;
import com.veldevia.android.legacy.loaders.SearchGoogleDetailsAddressLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.material.tabs.TabLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.EditAddressHost;
import unnamed.FavoritesRepository;
import unnamed.FreeTextCallback;
import unnamed.GeocodeUtils;
import unnamed.LoaderResult;
import unnamed.PreferenceKeys;
import unnamed.ScreenLifecycleListener;
import unnamed.SearchCallback;
import unnamed.SearchHostActivity;

/**
 * Serves as the callback target for text changes, search results, free-text results, edit address,
 * the search field, the loader and the toolbar menu, so child pages and helpers all report back
 * into this one instance.
 */
public class SearchFragment extends FavoriteAwareBaseFragment implements TextWatcher, SearchCallback, FreeTextCallback, EditAddressHost, SearchEditText.Listener, LoaderManager.LoaderCallbacks<LoaderResult>, Toolbar.OnMenuItemClickListener {
    /**
     * Set in onAttach from the context. It receives the final geocode and the skip, exit and
     * close-screen calls.
     */
    private SearchHostActivity searchHost;
    private Toolbar toolbar;
    /**
     * The value 1 selects the pickup title and analytics source, and any other value is treated as
     * destination. readArguments defaults it to 1, but the field stays 0 when there are no
     * arguments.
     */
    private int locationType;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Passed unchanged to the edit-address fragments and the favorite search activity. It defaults
     * to true.
     */
    private boolean addressChangeLoop;
    /**
     * A value above 0 puts the screen in favorite flow. Values 1 and 2 get home and work titles,
     * and 3 always goes through edit address. readArguments defaults it to -1.
     */
    private int favoriteFlow;
    /**
     * In favorite flow, a value above 0 returns the pick at once instead of saving or editing it.
     */
    private int favoriteId;
    private SearchEditText searchEditText;
    private Geocode geocode;
    /**
     * When this is present with details and editing is not prevented, picks go through the
     * edit-address page.
     */
    private FullAddressHolder fullAddress;
    /**
     * Defaults to 5. It chooses the " (search)" or " (order details)" analytics suffix and is
     * passed on to favorite screens.
     */
    private int parentScreen;
    private SearchPagerAdapter pagerAdapter;
    /**
     * One entry per tab. In favorite flow it is cut down to just the "recent" entry.
     */
    private List<SearchConfiguration> searchConfigurations;
    /**
     * Computed in setupTabs from the history count.
     */
    private boolean hasRecentSearches;
    private boolean preventEditAddress;
    /**
     * Set true when the search-on-map text is tapped and reset by onGeocodeSelected(Geocode,
     * String). It is passed to edit address and to the host.
     */
    private Boolean searchOnMap = false;
    /**
     * Non-null only while the free-text child is shown. afterTextChanged and resetFreeText do
     * nothing while it is null.
     */
    private FreeTextSearchFragment freeTextSearchFragment;
    private boolean editAddressDestination;
    private boolean fromOrderFlow;
    private TextView searchOnMapText;

    /**
     * Holds a recent-tab pick while loader 1 fetches its details. onLoadFinished completes the
     * selection with it.
     */
    private Geocode pendingGeocode;
    private boolean mandatoryDestinationFlow;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // readArguments must run before the title and focus logic below, because locationType,
        // favoriteFlow, hasRecentSearches and mandatoryDestinationFlow are only set there. Without
        // arguments, locationType stays 0 and the destination title is used.
        super.onActivityCreated(savedInstanceState);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        if (getArguments() != null) {
            readArguments(getArguments());
        }
        searchOnMapText = (TextView) getView().findViewById(R.id.search_on_map_text);
        searchOnMapText.setText(Settings.getInstance().getUiTexts().getSearchOnMapText());
        // Tapping the text sets searchOnMap before opening the edit-address page, so that page and
        // the later host callback receive the flag.
        searchOnMapText.findViewById(R.id.search_on_map_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOnMap = true;
                // The source is pickup when locationType is 1; otherwise it is mandatory
                // destination or destination.
                AnalyticsTracker.getInstance().trackSearchOnMapClick(locationType == 1 ? Enums.ScreenSource.PICKUP.getValue() : mandatoryDestinationFlow ? Enums.ScreenSource.MANDATORY_DESTINATION.getValue() : Enums.ScreenSource.DESTINATION.getValue());
                openEditAddressFragment(geocode, "Search");

            }
        });
        searchEditText = (SearchEditText) getView().findViewById(R.id.txt_search);
        searchEditText.addTextChangedListener(this);
        searchEditText.setListener(this);
        // Focus is cleared before the focus listener is attached, so the field starts unfocused
        // and only a later focus opens the free-text search.
        searchEditText.clearFocus();
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus acts here. Closing is left to clearSearchText and back
                // handling.
                if (b) {
                    openFreeTextSearch();
                }
            }
        });

        if (locationType == 1) {
            toolbar.setTitle(R.string.SearchFragment_PickupAddress);
        } else {
            toolbar.setTitle(R.string.SearchFragment_DestinationAddress);
        }

        // Favorite titles replace the pickup or destination title set above.
        if (isFavoriteFlow()) {
            switch (favoriteFlow) {
                case 1:
                    toolbar.setTitle(R.string.SearchFragment_SetHome);
                    break;
                case 2:
                    toolbar.setTitle(R.string.SearchFragment_SetWork);
                    break;
                default:
                    toolbar.setTitle(R.string.SearchFragment_SetFavorite);
                    break;
            }
            // Favorite flow shows only the recent tab. With no history there is nothing to list,
            // so the field is focused for typing straight away.
            if (!hasRecentSearches) {
                searchEditText.requestFocus();
            }
        }

        // The skip menu added here is handled in onMenuItemClick.
        if (mandatoryDestinationFlow) {
            toolbar.inflateMenu(R.menu.action_mode_skip);
            searchEditText.requestFocus();
            searchEditText.setHint(R.string.where_to);

            // Shows the keyboard after a delay
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after onDestroyView has set searchEditText to null,
                    // or after the fragment has left its activity, so both are checked.
                    if (searchEditText == null || getActivity() == null) {
                        return;
                    }
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void resetFreeText() {
        // Clears the query only while the free-text child is shown.
        if (freeTextSearchFragment != null) {
            freeTextSearchFragment.clearQueryText();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request 900 is started by openFavoriteSearch. Its geocode goes through the same
            // onGeocodeSelected(Geocode, String) handling as any pick made on this screen.
            if (requestCode == 900) {
                Geocode returnGeocode = (Geocode) data.getSerializableExtra("PARAM_GEOCODE");
                String source = data.getStringExtra("PARAM_TYPE");

                onGeocodeSelected(returnGeocode, source);

            } else if (requestCode == 40) {
                // Request 40 skips local handling and hands the geocode and source straight to the
                // host.
                if (searchHost != null) {
                    Geocode selectedDestination = (Geocode) data.getSerializableExtra("PARAM_GEOCODE");
                    String source = data.getStringExtra("PARAM_TYPE");
                    searchHost.onGeocodeSelected(selectedDestination, source);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context that is not a SearchCallback is rejected with IllegalStateException. Otherwise
        // the context itself becomes searchHost.
        if (!(context instanceof SearchCallback)) {
            throw new IllegalStateException("Parent activity must implement ISearch interface");
        }
        searchHost = (SearchHostActivity) context;
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        // Loader 1 fetches place details using the reference, place id and poi name from the
        // bundle built in onGeocodeSelected. Progress stays shown until onLoadFinished hides it.
        // Other ids go to the base class.
        if (id == 1) {
            showProgress("REPLACE_LAT_LNG_LOCAL_ADDRESS_LOADER_ID");
            return new SearchGoogleDetailsAddressLoader(getActivity().getApplicationContext(),
                    args.getString("reference"), args.getString("place_id"), args.getString("poi_name"), (SearchConfiguration) args.getSerializable("category"));
        } else {
            return super.onCreateLoader(id, args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On API 23 and above, the status bar color is set and the light-status-bar flag is ORed
        // into the current visibility flags, so other bits are kept.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.status_bar));
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the watcher and drops the field, so the delayed keyboard task and
        // clearSearchText find null once the view is gone.
        searchEditText.removeTextChangedListener(this);
        searchEditText = null;
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {
        super.onLoaderReset(loader);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the skip item, inflated in mandatory destination flow, is handled here.
        if (menuItem.getItemId() == R.id.menu_skip) {
            searchHost.onSkipSearchDestination();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Tells a host that implements ScreenLifecycleListener that search is visible. onStop
        // sends the matching stopped call before calling super.
        if (activity != null && activity instanceof ScreenLifecycleListener) {
            ((ScreenLifecycleListener) activity).onSearchScreenResumed();
        }
    }

    @Override
    public void onStop() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ScreenLifecycleListener) {
            ((ScreenLifecycleListener) activity).onSearchScreenStopped();
        }
        super.onStop();
    }

    public boolean isFavoriteFlow() {
        // Both the -1 argument default and the 0 field default mean not in favorite flow.
        return favoriteFlow > 0;
    }

    /**
     * Handles back presses, including the toolbar's navigation button
     */
    public void handleBackPress() {
        // Mandatory destination flow always exits through the host, without looking at child
        // fragments.
        if (mandatoryDestinationFlow) {
            searchHost.onExitSearchDestination();
            return;
        }
        // The bottom sheet is looked up in the parent fragment manager, because it is added there
        // and not to the child manager.
        FavoriteBottomSheetFragment bottomSheetFragment = (FavoriteBottomSheetFragment) getFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");
        // Child back stack entries take priority over the bottom sheet.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStack throws IllegalStateException once state is saved. It is caught here, so
            // back then does nothing.
            try {
                if (hasFragmentByTag("GT/FreeTextSearchFragment") && getChildFragmentManager().getBackStackEntryCount() == 1) {
                    // When only the free-text child is stacked in favorite flow with no history,
                    // the screen opened straight into typing, so back closes the screen. In the
                    // other cases back clears the text, which also pops the free-text child.
                    if (isFavoriteFlow() && !hasRecentSearches) {
                        hideKeyboard(searchEditText);
                        searchHost.closeScreen();
                    } else {
                        clearSearchText();
                    }
                } else if (hasFragmentByTag("GT/EditAddressFragment")) {
                    // The edit-address child handles its own back.
                    EditAddressFragment fragment = (EditAddressFragment) getChildFragmentManager().findFragmentByTag("GT/EditAddressFragment");
                    fragment.handleBack();
                } else {
                    getChildFragmentManager().popBackStack();
                }
            } catch (IllegalStateException e) {

            }
        } else if (bottomSheetFragment != null && bottomSheetFragment.isAdded()) {
            // If the sheet does not consume back, its transaction is popped from the parent stack.
            if (!bottomSheetFragment.onBackPressed()) {
                getFragmentManager().popBackStack();
            }
        } else {
            searchHost.closeScreen();
        }
    }

    @Override
    public void onFlightSelected(FlightInformation flight) {

    }

    /**
     * Reads the argument values and sets up the tabs and the favorite buttons
     */
    public void readArguments(Bundle arguments) {
        // If no search configuration is stored for the current key, the default one is loaded,
        // committed and then read below. It uses the app language, or "en" when that language is
        // unsupported.
        if (AppConfig.getInstance().getSearchConfiguration(Settings.getInstance().getConfigurationKey()) == null) {
            String language = Settings.getInstance().isLanguageSupported() ? Settings.getInstance().getLanguage() : "en";

            AppConfig.getInstance().loadDefaultSearchConfiguration(language, Settings.getInstance().getConfigurationKey());
            AppConfig.getInstance().setSearchLanguage(language);
            AppConfig.getInstance().commit();
        }
        searchConfigurations = Settings.getInstance().getSearchConfigurations(AppConfig.getInstance().getSearchConfiguration(Settings.getInstance().getConfigurationKey()));
        geocode = (Geocode) arguments.getSerializable("PARAM_GEOCODE");
        // Missing values fall back to the defaults given here; for example a missing LOCATION_TYPE
        // becomes 1, the pickup case.
        locationType = arguments.getInt("LOCATION_TYPE", 1);
        fullAddress = (FullAddressHolder) arguments.getSerializable("PARAM_FULL_ADDRESS");
        addressChangeLoop = arguments.getBoolean("PARAM_ADDRESS_CHANGE_LOOP", true);

        // -1 means no favorite flow, because isFavoriteFlow needs a value above 0. The default
        // parent screen 5 gives the "(search)" suffix in onGeocodeSelected(Geocode).
        favoriteFlow = arguments.getInt("PARAM_FAVORITE_FLOW", -1);
        favoriteId = arguments.getInt("PARAM_FAVORITE_ID", 0);
        parentScreen = arguments.getInt("PARAM_PARENT_SCREEN", 5);
        preventEditAddress = arguments.getBoolean("PARAM_PREVENT_EDIT_ADDRESS", false);
        editAddressDestination = arguments.getBoolean("PARAM_EDIT_ADDRESS_DESTINATION", false);
        fromOrderFlow = getArguments().getBoolean("PARAM_IS_SEARCH_FROM_ORDER_FLOW", false);
        mandatoryDestinationFlow = getArguments().getBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", false);
        // In favorite flow, the tabs shrink to the first configuration whose type is "recent",
        // compared case-insensitively. If none matches, the full list is kept.
        if (isFavoriteFlow()) {
            for (SearchConfiguration config : searchConfigurations) {
                if ("recent".equalsIgnoreCase(config.getType())) {
                    searchConfigurations = new ArrayList<>(1);
                    searchConfigurations.add(config);
                    break;
                }
            }
        }

        // Both setup calls look up views, so readArguments needs the view to exist. It is called
        // from onActivityCreated for that reason.
        setupTabs();
        setupFavoriteButtons();
        // A widget-favorite request opens the favorite bottom sheet once. The flag is cleared in
        // AppConfig and removed from the arguments, so a later call does not open it again.
        if (arguments.getBoolean("PARAM_WIDGET_FAVORITE")) {
            AppConfig.getInstance().setWidgetFavoritePending(false);
            arguments.remove("PARAM_WIDGET_FAVORITE");
            Fragment parent = new FavoriteBottomSheetFragment();
            Bundle params = new Bundle();
            params.putInt("PARAM_INITIAL_MODE", 3);
            params.putInt("PARAM_PARENT_SCREEN", parentScreen);
            params.putSerializable("PARAM_GEOCODE", geocode);
            parent.setArguments(params);
            // The sheet goes into the parent manager, where handleBackPress looks for it by the
            // same tag.
            getFragmentManager().beginTransaction().add(isMainContainerLayout() ? R.id.main_container : getView().getId(), parent, "FavoriteBottomSheetFragment").addToBackStack("FavoriteBottomSheetFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Sets the initial state of the tabLayout
     */
    private void setupTabs() {
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);

        // Fewer than 4 tabs are laid out fixed; 4 or more, or a null list, scroll. For example, 3
        // configurations give MODE_FIXED.
        boolean shouldFixed = searchConfigurations != null && searchConfigurations.size() < 4;
        tabLayout.setTabMode(shouldFixed ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // Keeps up to 3 pages on each side alive, so switching between tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(3);

        // The adapter gets this fragment as its callback, so tab picks arrive in
        // onGeocodeSelected.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), searchConfigurations, geocode, editAddressDestination, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // hasRecentSearches is only valid after this line. The focus logic in onActivityCreated
        // depends on that.
        hasRecentSearches = FavoritesRepository.getInstance().getHistoryCount() > 0;

        // Recent is the start tab when history exists and either nearby-first is off or a
        // destination is being edited; otherwise nearby is used. findTabIndex returns 0 when the
        // tab is missing.
        if (hasRecentSearches && (!PreferenceKeys.SEARCH_NEARBY_FIRST.preference().get() || editAddressDestination)) {
            viewPager.setCurrentItem(findTabIndex("recent"));
        } else {
            viewPager.setCurrentItem(findTabIndex("nearby"));
        }

    }

    /**
     * Setups toolbar
     */
    private void setupToolbar(Toolbar toolbar) {
        // The navigation button calls handleBackPress, so it behaves like system back.
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material_private));
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Puts the given text into the search field, placing the cursor after it
     *
     * @param text text to be set into the search field
     */
    public void setSearchText(String text) {
        // A trailing space is appended, and the cursor is placed at text.length(). For "abc" the
        // field holds "abc " with the cursor at 3.
        if (searchEditText != null) {
            searchEditText.setText(text + " ");
            searchEditText.setSelection(text.length());
        }
    }

    /**
     * Searches the index of a tab, or 0 if there is none with that name
     */
    private int findTabIndex(String tabName) {
        // Matches type exactly and case-sensitively, and the first match wins. For types [nearby,
        // recent], "recent" gives 1 and any absent name gives 0.
        int index = 0;
        for (int i = 0; i < searchConfigurations.size(); i++) {
            if (tabName.equals(searchConfigurations.get(i).getType())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Every edit is forwarded as a query while the free-text child exists, including the clear
        // done by clearSearchText.
        if (freeTextSearchFragment != null) {
            freeTextSearchFragment.onQueryChanged(editable.toString());
        }
    }

    @Override
    public void onGeocodeSelected(Geocode geocode, String source) {
        // A new pick ends any search-on-map session.
        searchOnMap = false;
        boolean favoriteFlowFinished = isFavoriteFlow();

        // Mandatory destination flow keeps the typed text and the free-text child.
        if (!mandatoryDestinationFlow) {
            clearSearchText();
        }
        if (favoriteFlowFinished) {
            // A plain geocode is wrapped as a FavoriteGeocode carrying this flow's type and id. An
            // existing favorite keeps its own.
            if (!(geocode instanceof FavoriteGeocode)) {
                FavoriteGeocode answer = new FavoriteGeocode(geocode);
                answer.setFavoriteType(favoriteFlow);
                answer.setFavoriteId(favoriteId);
                geocode = answer;
            }
            // The source is built from the favorite type and the parent screen.
            geocode.setSource(FavoriteGeocode.buildSource(favoriteFlow, parentScreen));

            // Flow 1 is named "home" and other flows except 3 are named "work"; flow 3 keeps its
            // own name.
            if (favoriteFlow != 3) {
                ((FavoriteGeocode) geocode).setTypeName(favoriteFlow == 1 ? "home" : "work");
            }
            // An existing favorite id returns the result at once. A new favorite goes to edit
            // address for flow 3 or for an invalid address, and is otherwise saved directly.
            if (favoriteId > 0) {
                searchHost.onGeocodeSelected(geocode, geocode.getSource());
                searchHost.closeScreen();
            } else if (favoriteFlow == 3 || !geocode.isValid()) {
                openEditAddress(geocode, false);
            } else {
                saveFavorite((FavoriteGeocode) geocode);
            }
        } else {
            // Outside favorite flow, a pick goes straight back when editing is prevented, or when
            // it is valid and there is no detailed full address. Any other pick goes to edit
            // address.
            if (preventEditAddress || (geocode.isValid() && (fullAddress == null || !fullAddress.hasDetails()))) {
                // Recent-tab picks first reload their details through loader 1, and the selection
                // is finished in onLoadFinished.
                if ("Tab_recent".equalsIgnoreCase(source)) {
                    // A running details request is dropped before the new pick replaces
                    // pendingGeocode.
                    if (isAdded() && getLoaderManager().hasRunningLoaders()) {
                        getLoaderManager().destroyLoader(1);
                    }

                    pendingGeocode = geocode;
                    pendingGeocode.setTab(source);

                    Bundle b = new Bundle();
                    b.putString("reference", geocode.getReference());
                    b.putString("place_id", geocode.getPlaceId());
                    b.putString("poi_name", geocode.getPoiName());
                    b.putSerializable("category", null);

                    getLoaderManager().restartLoader(1, b, this);
                } else {
                    saveGeocodeToHistory(geocode);
                    geocode.setSource(source);
                    searchHost.onGeocodeSelected(geocode, source);
                    searchHost.closeScreen();
                }
            } else {
                // This source tells onGeocodeSelected(Geocode) to keep it instead of overwriting
                // it with "Search".
                geocode.setSource("Search with edit address");
                openEditAddress(geocode, geocode.isValid());
            }
        }
    }

    /**
     * Shows a page displaying information for an address
     */
    private void openEditAddress(Geocode geocode, boolean isFromFavorite) {
        // Adds the edit-address child over this view, or over the main container in that layout.
        // The tag is what handleBackPress checks to route back to it.
        Fragment fragment = new EditAddressFragment();
        Bundle args = new Bundle();

        args.putInt("LOCATION_TYPE", locationType);
        args.putSerializable("PARAM_GEOCODE", geocode);
        args.putBoolean("PARAM_ADDRESS_CHANGE_LOOP", addressChangeLoop);
        args.putSerializable("PARAM_FULL_ADDRESS", fullAddress);
        args.putBoolean("PARAM_IS_SOURCE_IS_SEARCH", true);
        // When isFromFavorite is true, the extra address fields are forced to show. Callers pass
        // true for saved favorites and for valid search picks.
        args.putBoolean("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", isFromFavorite);
        args.putBoolean("PARAM_IS_SEARCH_FROM_ORDER_FLOW", fromOrderFlow);
        // Coming from the order flow also counts as editing a destination.
        args.putBoolean("PARAM_EDIT_ADDRESS_DESTINATION", fromOrderFlow || editAddressDestination);

        args.putInt("PARAM_FAVORITE_FLOW", favoriteFlow);
        args.putBoolean("PARAM_IS_SEARCH_ON_MAP", searchOnMap);
        args.putBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", mandatoryDestinationFlow);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().add(isMainContainerLayout() ? R.id.main_container : getView().getId(), fragment, "GT/EditAddressFragment").addToBackStack("GT/EditAddressFragment").commitAllowingStateLoss();
    }

    /**
     * Shows the edit address page for an address that is not recognized yet
     */
    @Override
    public void openEditAddressFragment(Geocode geocode, String source) {
        // With a detailed full address and editing allowed, the source is replaced, so
        // onGeocodeSelected(Geocode) keeps it later.
        if (!preventEditAddress && fullAddress != null && fullAddress.hasDetails()) {
            source = "Search with edit address";
        }
        geocode.setSource(source);
        Fragment fragment = new EditAddressFragment();
        Bundle args = new Bundle();

        args.putInt("LOCATION_TYPE", locationType);
        args.putSerializable("PARAM_GEOCODE", geocode);
        args.putBoolean("PARAM_ADDRESS_CHANGE_LOOP", addressChangeLoop);
        args.putSerializable("PARAM_FULL_ADDRESS", fullAddress);
        args.putBoolean("PARAM_IS_SOURCE_IS_SEARCH", true);
        // Valid geocodes show the extra address fields even though the address is marked
        // unrecognized.
        args.putBoolean("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", geocode.isValid());
        args.putBoolean("PARAM_IS_SEARCH_FROM_ORDER_FLOW", fromOrderFlow);
        args.putBoolean("PARAM_EDIT_ADDRESS_DESTINATION", fromOrderFlow || editAddressDestination);
        args.putBoolean("PARAM_UNRECOGNIZED_ADDRESS", true);

        args.putInt("PARAM_FAVORITE_FLOW", favoriteFlow);
        args.putBoolean("PARAM_IS_SEARCH_ON_MAP", searchOnMap);
        args.putBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", mandatoryDestinationFlow);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().add(isMainContainerLayout() ? R.id.main_container : getView().getId(), fragment, "GT/EditAddressFragment").addToBackStack("GT/EditAddressFragment").commitAllowingStateLoss();
    }

    @Override
    public void onGeocodeSelected(Geocode geocode) {
        // Clears the field and closes the free-text child before returning the pick.
        clearSearchText();
        String analyticsSource = "Search";

        // Sources other than edit address and location on map are normalised to "Search".
        if (!"Search with edit address".equalsIgnoreCase(geocode.getSource()) && !"location_on_map".equalsIgnoreCase(geocode.getSource())) {
            geocode.setSource(analyticsSource);
        }

        // In favorite flow, the analytics label comes from the type and the parent screen; flow 2
        // from parent 5 gives "Favorite Work (search)". Outside favorite flow the pick is added to
        // history and the label stays "Search".
        if (isFavoriteFlow()) {
            switch (favoriteFlow) {
                case 1:
                    analyticsSource = "Favorite Home";
                    break;
                case 2:
                    analyticsSource = "Favorite Work";
                    break;
                default:
                    analyticsSource = "Favorite Other";
                    break;
            }

            if (parentScreen == 5) {
                analyticsSource += " (search)";
            } else {
                analyticsSource += " (order details)";
            }
        } else {
            saveGeocodeToHistory(geocode);
        }

        // Unlike onGeocodeSelected(Geocode, String), this also passes searchOnMap to the host.
        searchHost.onGeocodeSelected(geocode, analyticsSource, searchOnMap);
        searchHost.closeScreen();

    }

    /**
     * Displays a child fragment responsible for searching or displaying text search results
     */
    private void openFreeTextSearch() {
        // The tag check stops repeated focus from stacking duplicate children. The back-stack
        // entry lets back and popFreeTextSearch remove the child.
        if (!hasFragmentByTag("GT/FreeTextSearchFragment")) {
            freeTextSearchFragment = new FreeTextSearchFragment();

            Bundle args = new Bundle();
            args.putInt("LOCATION_TYPE", locationType);
            args.putSerializable("PARAM_GEOCODE", geocode);
            args.putBoolean("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", false);
            args.putBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", mandatoryDestinationFlow);
            freeTextSearchFragment.setArguments(args);
            // Results from the child come back to this fragment.
            freeTextSearchFragment.setResultListener(this);

            getChildFragmentManager().beginTransaction().add(R.id.free_search_container, freeTextSearchFragment, "GT/FreeTextSearchFragment").addToBackStack("GT/FreeTextSearchFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Closes the free text search child fragment
     */
    private void popFreeTextSearch() {
        try {
            // Pops the free-text entry together with every entry above it. IllegalStateException
            // after state save is ignored.
            getChildFragmentManager().popBackStack("GT/FreeTextSearchFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
        }
        // The reference is dropped even if the pop failed, so queries are no longer forwarded.
        freeTextSearchFragment = null;
        hideKeyboard(searchEditText);
    }

    @Override
    public void closeScreen() {
        try {
            // As a callback from child fragments, this pops only the top child, not the whole
            // screen.
            getChildFragmentManager().popBackStack();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Saves the passed geocode into the history
     */
    private void saveGeocodeToHistory(Geocode geocode) {
        try {
            // Database errors are printed and otherwise ignored, so a failed history write does
            // not stop the selection.
            FavoritesRepository.getInstance().addToHistory(geocode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up and displays the buttons for favorites, or hides them in the favorite flow
     */
    private void setupFavoriteButtons() {
        // In favorite flow the favorite panel and its divider are hidden, and no listeners are
        // set.
        if (isFavoriteFlow()) {
            getView().findViewById(R.id.favorite_panel).setVisibility(View.GONE);
            getView().findViewById(R.id.fav_divider).setVisibility(View.GONE);
            return;
        }
        // The top compound drawables are mutated before tinting, so the grey filter does not
        // change other views that share the same drawable.
        int greyColor = getResources().getColor(R.color.manual_search_favorite_filter);
        Drawable homeImage = ((TextView) getView().findViewById(R.id.fav_home_icon)).getCompoundDrawables()[1];
        homeImage.mutate().setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);
        Drawable workImage = ((TextView) getView().findViewById(R.id.fav_work_icon)).getCompoundDrawables()[1];
        workImage.mutate().setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);
        Drawable otherImage = ((TextView) getView().findViewById(R.id.fav_other_icon)).getCompoundDrawables()[1];
        otherImage.mutate().setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);

        getView().findViewById(R.id.fav_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackFavoriteHomeClick();
                FavoriteGeocode favorite = FavoritesRepository.getInstance().getHomeFavorite();
                // A valid home favorite is used as a normal pick. Otherwise the favorite search
                // activity opens for flow 1.
                if (favorite.isValid()) {
                    onGeocodeSelected(favorite, "Favorite Home (search)");
                } else {
                    openFavoriteSearch((FavoriteGeocode) resolveFavoriteGeocode(favorite), 1);
                }
            }
        });
        getView().findViewById(R.id.fav_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackFavoriteWorkClick();
                FavoriteGeocode favorite = FavoritesRepository.getInstance().getWorkFavorite();
                // Same as home, using the work favorite and flow 2.
                if (favorite.isValid()) {
                    onGeocodeSelected(favorite, "Favorite Work (search)");
                } else {
                    openFavoriteSearch((FavoriteGeocode) resolveFavoriteGeocode(favorite), 2);
                }
            }
        });
        getView().findViewById(R.id.fav_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackFavoriteOtherClick();
                // Opens the bottom sheet in the same way as the widget-favorite path in
                // readArguments.
                Fragment parent = new FavoriteBottomSheetFragment();
                Bundle params = new Bundle();
                params.putInt("PARAM_INITIAL_MODE", 3);
                params.putInt("PARAM_PARENT_SCREEN", parentScreen);
                params.putSerializable("PARAM_GEOCODE", geocode);
                parent.setArguments(params);
                getFragmentManager().beginTransaction().add(isMainContainerLayout() ? R.id.main_container : getView().getId(), parent, "FavoriteBottomSheetFragment").addToBackStack("FavoriteBottomSheetFragment").commitAllowingStateLoss();
            }
        });

    }

    /**
     * Makes sure the favorite address is resolved
     */
    private Geocode resolveFavoriteGeocode(FavoriteGeocode favorite) {
        // An empty favorite is replaced with a new FavoriteGeocode built from this screen's
        // geocode after GeocodeUtils.resolve.
        if (GeocodeUtils.isEmpty(favorite)) {
            return new FavoriteGeocode(GeocodeUtils.resolve(geocode, getContext()));
        }
        return favorite;
    }

    /**
     * Opens the search screen for the passed favorite,
     * that needs some more details
     */
    private void openFavoriteSearch(FavoriteGeocode favorite, int favoriteFlow) {
        // The result returns through onActivityResult with request 900. A new empty
        // FullAddressHolder is sent instead of this screen's one.
        Intent addressIntent = new Intent(getContext(), SearchAddressActivity.class);

        favorite.setFavoriteType(favoriteFlow);
        addressIntent.putExtra("PARAM_GEOCODE", favorite);
        addressIntent.putExtra("LOCATION_TYPE", locationType);
        addressIntent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
        addressIntent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", addressChangeLoop);
        addressIntent.putExtra("PARAM_FAVORITE_FLOW", favoriteFlow);
        addressIntent.putExtra("PARAM_PARENT_SCREEN", parentScreen);
        addressIntent.putExtra("PARAM_IS_MANDATORY_DESTINATION_FLOW", mandatoryDestinationFlow);
        startActivityForResult(addressIntent, 900);
    }

    @Override
    public void onFavoriteSaved(FavoriteGeocode favoriteGeocode) {
        // Same condition as in openEditAddressFragment. A detailed full address sends the saved
        // favorite to edit address; otherwise it is returned and the screen closes.
        if (!preventEditAddress && fullAddress != null && fullAddress.hasDetails()) {
            openEditAddress(favoriteGeocode, true);
        } else {
            clearSearchText();
            searchHost.onGeocodeSelected(favoriteGeocode, favoriteGeocode.getSource());
            searchHost.closeScreen();
        }
    }

    /**
     * Removes the search from the field, and also closes the search if it was present
     */
    private void clearSearchText() {
        if (searchEditText != null) {
            // Setting empty text triggers afterTextChanged with an empty query before the
            // free-text child is popped.
            searchEditText.setText("");
            searchEditText.clearFocus();

            if (hasFragmentByTag("GT/FreeTextSearchFragment")) {
                popFreeTextSearch();
            }
        }
    }

    private boolean hasFragmentByTag(String tag) {
        // Checks only the child fragment manager.
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        if (loader.getId() == 1) {
            // Progress is hidden even when there is no pending pick to finish.
            hideProgress();
            if (pendingGeocode == null) {
                return;
            }

            // Coordinates are copied only on success. On an error or empty data, the pick is still
            // returned with its stored coordinates.
            if (result != null && result.getError() == null) {
                Location location = (Geocode) result.getData();
                if (location != null) {
                    pendingGeocode.setLatitude(location.getLatitude());
                    pendingGeocode.setLongitude(location.getLongitude());
                }
            }
            saveGeocodeToHistory(pendingGeocode);
            // The tab name saved in onGeocodeSelected becomes both the source and the analytics
            // label.
            pendingGeocode.setSource(pendingGeocode.getTab());
            searchHost.onGeocodeSelected(pendingGeocode, pendingGeocode.getTab());
            searchHost.closeScreen();
        }

        // The base class receives every result, including loader 1.
        super.onLoadFinished(loader, result);
    }
}
