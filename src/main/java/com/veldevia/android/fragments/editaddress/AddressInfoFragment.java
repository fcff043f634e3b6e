/*
 * Edits a single address (a Geocode) inside a parent fragment. It shows a street or POI header, a
 * house number field, and extra fields for some regions (zip under UK settings; building, housing
 * and entrance under Russia settings). onActivityCreated reads the arguments into mAddress and a
 * baseline copy mOriginalAddress, wires the views, builds the four-page pager and shows the first
 * page. Pressing done copies the fields back into mAddress, then either delivers it to the parent
 * or runs server validation (loader 2), whose results may open a did-you-mean list. Map drags show
 * a pulsing locating page and then reverse geocode the map centre (loader 1), which replaces the
 * address. The parent callback receives title changes, page state and the final address.
 */
package com.veldevia.android.fragments.editaddress;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veldevia.android.R;
import com.veldevia.android.activities.order.SearchAddressActivity;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.popup.DidYouMeanFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.fragments.popup.IListPopup;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.ReverseGeocodingLoader;
import com.veldevia.android.loaders.ValidateGeocodingAddressLoader;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.hardsoftstudio.real.textview.views.RealTextView;

import java.util.ArrayList;

public class AddressInfoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>,
        TextWatcher, IEditAddressPage, IListPopup {

    private static final String TAG = "GT/AddressInfoFragment";
    /**
     * Request code for SearchAddressActivity. The result is not read here; onActivityResult passes
     * it on to the parent callback.
     */
    private static final int RESULT_SEARCH_ADDRESS = 0x28;

    // page_state values
    private final int

    STATE_ADDRESS_INFO = 0, // Show the main address edit page, for generic addresses
            STATE_ADDRESS_INFO_POI = 1, // Show the main address edit page for POIs
            STATE_NO_ADDRESS = 2, // Show empty screen when no address was found
            STATE_LOCATING = 3; // Show pulsating page while locating the address
    /**
     * Parent fragment, set in onAttach and again in initFragment. Most methods call it without a
     * null check, so this fragment must be nested in a parent that implements
     * IAddressInfoFragment.
     */
    private IAddressInfoFragment callback;
    private NonSwipeableViewPager pager;
    /**
     * Building, housing and entrance exist only under Russia settings, and zip only under UK
     * settings. Otherwise they stay null, so every use is guarded by the same Settings check that
     * assigned them.
     */
    private AddressEditText txtBuilding;
    private AddressEditText txtHousing;
    private AddressEditText txtEntrance;
    private AddressEditText txtHouse;
    private AddressEditText txtZip;
    /**
     * Address being edited. It is changed in place: fieldsToAddress writes into it,
     * afterTextChanged can mark it invalid, and applyAddressToView may clear its house.
     */
    private Geocode mAddress;
    /**
     * Baseline used by isAddressChanged and afterTextChanged to detect edits. It is copied at init
     * and replaced only after a successful reverse geocode.
     */
    private Geocode mOriginalAddress; // use this because after edit to original address we need him again
    private View addressDetailsView;
    private ObjectAnimator fadeAnimator;
    private FullAddressHolder mFullAddressHolder;
    private AddressInfoPagerAdapter adapter;
    /**
     * Current page. Because of the STATE values it is also the pager position, and setToolbarTitle
     * reads it.
     */
    private int pageState;
    /**
     * True when PARAM_FAVORITE_FLOW is greater than 0. In that flow mAddress is cast to
     * FavoriteGeocode in openSearchAddress and onLoadFinished.
     */
    private boolean isEditFavoriteFlow;
    private int mLocationType;

    /**
     * Set by setToolbarTitle and afterTextChanged whenever the house text is empty.
     * checkAddressValidationsOrDelivery uses it to choose between delivery, validation and showing
     * the error style.
     */
    private boolean isHouseNumberMissing;
    /**
     * Comes from the arguments and is cleared after any reverse geocode. While true,
     * applyAddressToView skips the optional-house label for route addresses.
     */
    private boolean isSourceIsSearch;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pulse animator repeats forever, so it is cancelled here. It is created in initPager,
        // which runs from onActivityCreated.
        fadeAnimator.cancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reattach callback to an already created dialog
        DidYouMeanFragmentDialog didYouMeanFragment = (DidYouMeanFragmentDialog) getChildFragmentManager().findFragmentByTag("DidYouMeanFragmentDialog_Tag");
        if (didYouMeanFragment != null) {
            didYouMeanFragment.setListPopupCallback(this);
        }
        // The instanceof test already fails on null. The callback is reassigned in initFragment
        // with an unchecked cast.
        if (getParentFragment() != null && getParentFragment() instanceof IAddressInfoFragment) {
            callback = (IAddressInfoFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.address_info_fragment, container, false);
        LinearLayout addressContainer = (LinearLayout) mainView.findViewById(R.id.page_address_info);

        // The inflated details layout decides which field ids exist. initFragment,
        // applyAddressToView and fieldsToAddress look up the same ids under the same region
        // checks.
        if (Settings.getInstance().isUnitedKingdom()) {
            addressDetailsView = inflater.inflate(R.layout.edit_address_page_address_info_details_uk, addressContainer, false);
        } else if (Settings.getInstance().isRussia()) {
            addressDetailsView = inflater.inflate(R.layout.edit_address_page_address_info_details_ru, addressContainer, false);
        } else {
            addressDetailsView = inflater.inflate(R.layout.edit_address_page_address_info_details, addressContainer, false);
        }
        addressContainer.addView(addressDetailsView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PARAM_ADDRESS_CHANGE_LOOP defaults to true. Only an explicit false disables both street
        // rows and hides both search icons. openSearchAddress sets it false for the favorite flow.
        if (getArguments() != null && !getArguments().getBoolean("PARAM_ADDRESS_CHANGE_LOOP", true)) {
            view.findViewById(R.id.street_group).setEnabled(false);
            view.findViewById(R.id.street_group_poi).setEnabled(false);
            view.findViewById(R.id.img_search).setVisibility(View.GONE);
            view.findViewById(R.id.img_search_poi).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initFragment sets pageState and the fields, initPager creates the pager
        // and fadeAnimator, and switchToPage needs both. initFinished is called only after the
        // first page is shown.
        initFragment(getArguments());
        initPager();
        switchToPage(pageState);
        callback.initFinished();
    }

    private void initFragment(Bundle data) {

        // PARAM_GEOCODE must be present, because copy() is called on it right away. The copy is
        // the baseline for later change checks.
        mAddress = (Geocode) data.getSerializable("PARAM_GEOCODE");
        mFullAddressHolder = (FullAddressHolder) data.getSerializable("PARAM_FULL_ADDRESS");
        // Defaults to 1 and is only forwarded to SearchAddressActivity.
        mLocationType = data.getInt("LOCATION_TYPE", 1);
        this.isSourceIsSearch = data.getBoolean("PARAM_IS_SOURCE_IS_SEARCH");
        mOriginalAddress = mAddress.copy();
        // A missing PARAM_FAVORITE_FLOW reads as -1, so the favorite flow is off unless a positive
        // type was passed.
        isEditFavoriteFlow = data.getInt("PARAM_FAVORITE_FLOW", -1) > 0;
        if (getParentFragment() != null) {
            callback = (IAddressInfoFragment) getParentFragment();
        }
        ((RealTextView) getView().findViewById(R.id.lbl_address_poi)).setMinTextSize(16);
        ((RealTextView) getView().findViewById(R.id.lbl_address_second_raw_poi)).setMinTextSize(14);

        //house
        txtHouse = (AddressEditText) addressDetailsView.findViewById(R.id.txt_house);
        txtHouse.setHint(R.string.Address_House_Cap);
        // The house number is the field most often filled, so it gets focus and the keyboard at
        // start.
        txtHouse.requestFocus();
        // This fragment watches only the house field, which is why afterTextChanged styles
        // txtHouse and not the view it was called for.
        txtHouse.addTextChangedListener(this);
        showKeyboard(txtHouse);

        if (Settings.getInstance().isUnitedKingdom()) {
            txtZip = (AddressEditText) addressDetailsView.findViewById(R.id.txt_zip);
            txtZip.setHint(R.string.Address_Zip_Cap);
        } else if (Settings.getInstance().isRussia()) {
            txtBuilding = (AddressEditText) addressDetailsView.findViewById(R.id.txt_building);
            txtBuilding.setHint(R.string.Address_Building_Cap);
            txtHousing = (AddressEditText) addressDetailsView.findViewById(R.id.txt_housing);
            txtHousing.setHint(R.string.Address_Housing_Cap);
            txtEntrance = (AddressEditText) addressDetailsView.findViewById(R.id.txt_entrance);
            txtEntrance.setHint(R.string.Address_Entrance_Cap);
        }
        // Must run after the region fields are assigned, because it writes into them.
        applyAddressToView(mAddress);

        // The plain and POI street rows share this listener, and both open the search screen.
        OnClickListener streetGroupListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchAddress(isEditFavoriteFlow);
            }
        };
        getView().findViewById(R.id.street_group).setOnClickListener(streetGroupListener);
        getView().findViewById(R.id.street_group_poi).setOnClickListener(streetGroupListener);

        // The keyboard's done action submits, the same as the action button.
        OnEditorActionListener actionDone = new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onActionButtonClicked();
                    return true;
                }
                return false;
            }
        };
        // The next action moves focus to the view named by nextFocusRight in the layout. When none
        // is set (-1, View.NO_ID) it submits instead, so the last field in the chain finishes the
        // edit.
        OnEditorActionListener actionNext = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (v.getNextFocusRightId() == -1) {
                        onActionButtonClicked();
                    } else {
                        getView().findViewById(v.getNextFocusRightId()).requestFocus();
                    }
                    return true;
                }
                return false;
            }
        };
        // When the full address is shown, every field uses next, and the layout's focus chain
        // decides where submitting happens. Otherwise, under Russia settings, house and entrance
        // submit while housing and building step onward.
        if (mFullAddressHolder != null && mFullAddressHolder.isShowFullAddress()) {
            if (Settings.getInstance().isUnitedKingdom()) {
                txtZip.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                txtZip.setOnEditorActionListener(actionNext);
            } else if (Settings.getInstance().isRussia()) {
                txtEntrance.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                txtEntrance.setOnEditorActionListener(actionNext);
                txtHousing.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                txtHousing.setOnEditorActionListener(actionNext);
                txtBuilding.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                txtBuilding.setOnEditorActionListener(actionNext);
            }
            txtHouse.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            txtHouse.setOnEditorActionListener(actionNext);
        } else {
            if (Settings.getInstance().isUnitedKingdom()) {
                txtZip.setOnEditorActionListener(actionDone);
                txtHouse.setOnEditorActionListener(actionDone);
            } else if (Settings.getInstance().isRussia()) {
                txtHouse.setOnEditorActionListener(actionDone);
                txtEntrance.setOnEditorActionListener(actionDone);
                txtHousing.setOnEditorActionListener(actionNext);
                txtBuilding.setOnEditorActionListener(actionNext);
            } else {
                txtHouse.setOnEditorActionListener(actionDone);
            }
        }

        // The first page depends only on whether the incoming address is a POI.
        if (mAddress.isPoi()) {
            pageState = STATE_ADDRESS_INFO_POI;
        } else {
            pageState = STATE_ADDRESS_INFO;
        }
    }

    private void initPager() {
        adapter = new AddressInfoPagerAdapter();
        pager = (NonSwipeableViewPager) getView().findViewById(R.id.address_info_pager);
        pager.setAdapter(adapter);
        // All four pages are existing child views that the adapter finds, not inflates. A limit of
        // 4 keeps every page within the retained range.
        pager.setOffscreenPageLimit(4);

        // ready for pulsating
        fadeAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.page_locating), "alpha", 1f, 0.1f, 1f);
        fadeAnimator.setRepeatCount(Animation.INFINITE);
        fadeAnimator.setRepeatMode(Animation.REVERSE);
        fadeAnimator.setDuration(2000);
    }

    /**
     * Writes the address into the views, picks one of three states for the suggestion label, and
     * finally recomputes the toolbar title.
     */
    private void applyAddressToView(Geocode address) {
        // Apply text to main page ('address details', text for POI and street)
        if (Settings.getInstance().isUnitedKingdom()) {
            txtZip.setText(address.getZip());
        } else if (Settings.getInstance().isRussia()) {
            txtBuilding.setText(address.getBuilding());
            txtHousing.setText(address.getHousing());
            txtEntrance.setText(address.getEntrance());
        }

        TextView lblSuggestion = (TextView) addressDetailsView.findViewById(R.id.lbl_suggestion);
        // With a suggested range such as "22-12", the label shows the template with the range
        // coloured. The house on the passed object is cleared, so the house field is empty and its
        // hint shows.
        if (!TextUtils.isEmpty(address.getSuggestedHouseRange())) { // for example :22-12
            Spannable text = StringUtils.applyTextColorStyle(getActivity(),
                    getString(R.string.AddressEdit_RangeSuggestionTemplate, address.getSuggestedHouseRange()),
                    address.getSuggestedHouseRange(), R.color.guid_c9);
            lblSuggestion.setText(text);
            lblSuggestion.setVisibility(View.VISIBLE);
            address.setHouse(""); // Clear the string so that the range text will show as hint
        } else if (Settings.getInstance().isDisableAddressValidationOnOrdering()
                && address.containsType("route") && !isSourceIsSearch) {
            if (Settings.getInstance().isRussia()) {
                lblSuggestion.setVisibility(View.INVISIBLE);
            } else {
                lblSuggestion.setText(R.string.EditAddress_Optional);
                lblSuggestion.setVisibility(View.VISIBLE);
            }
        } else {
            // UK and Russia settings use INVISIBLE, which keeps the label's space. Other regions
            // use GONE, which removes it.
            if (Settings.getInstance().isUnitedKingdom()) {
                lblSuggestion.setVisibility(View.INVISIBLE);
            } else if (Settings.getInstance().isRussia()) {
                lblSuggestion.setVisibility(View.INVISIBLE);
            } else {
                lblSuggestion.setVisibility(View.GONE); // clear suggestion from previous address
            }
        }
        // A POI shows its first row and shows the second row only when one exists. Otherwise the
        // street label shows the full address line under Israel settings and just the street
        // elsewhere.
        if (address.isPoi()) {
            ((RealTextView) getView().findViewById(R.id.lbl_address_poi)).setText(address.getFirstRow());
            if (!TextUtils.isEmpty(address.getSecondRow())) {
                getView().findViewById(R.id.lbl_address_second_raw_poi).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.lbl_address_second_raw_poi)).setText(address.getSecondRow());
            } else {
                getView().findViewById(R.id.lbl_address_second_raw_poi).setVisibility(View.GONE);
            }
        } else {
            ((RealTextView) getView().findViewById(R.id.lbl_address)).setText(Settings.getInstance().isIsrael() ? address.getAddressLine() : address.getStreet());
        }
        // house
        txtHouse.setText(address.getHouse());
        setToolbarTitle();
    }

    /**
     * Writes the field texts into the given object and returns that same object. No copy is made,
     * so the caller's mAddress is what gets edited.
     */
    private Geocode fieldsToAddress(Geocode address) {
        // add edit text value to address object
        if (Settings.getInstance().isUnitedKingdom()) {
            address.setZip(txtZip.getText().toString());
        } else if (Settings.getInstance().isRussia()) {
            address.setBuilding(txtBuilding.getText().toString());
            address.setHousing(txtHousing.getText().toString());
            address.setEntrance(txtEntrance.getText().toString());
        }
        address.setHouse(txtHouse.getText().toString());
        return address;
    }

    /**
     * A favorite whose type is not 3 gets a fixed title: type 1 gives the home title and any other
     * type gives the work title. Otherwise the title follows pageState. On the plain info page an
     * empty house gives the add-house title and sets isHouseNumberMissing; a non-empty house has
     * its cursor moved to the end.
     */
    private void setToolbarTitle() {
        if (mAddress instanceof FavoriteGeocode && ((FavoriteGeocode) mAddress).getType() != 3) {
            if (((FavoriteGeocode) mAddress).getType() == 1) {
                callback.onToolbarTitleChanged(getString(R.string.SearchFragment_SetHome));
            } else {
                callback.onToolbarTitleChanged(getString(R.string.SearchFragment_SetWork));
            }
        } else {
            switch (pageState) {
                case STATE_ADDRESS_INFO:
                    if (!TextUtils.isEmpty(txtHouse.getText())) {
                        txtHouse.setSelection(txtHouse.getText().length());
                        callback.onToolbarTitleChanged(getString(R.string.EditAddress_TitleEditAddress));
                    } else {
                        callback.onToolbarTitleChanged(getString(R.string.EditAddress_TitleAddHouse));
                        isHouseNumberMissing = true;
                    }
                    break;
                case STATE_ADDRESS_INFO_POI:
                    callback.onToolbarTitleChanged(getString(R.string.EditAddress_TitleEditAddress));
                    break;
                case STATE_NO_ADDRESS:
                case STATE_LOCATING:
                    callback.onToolbarTitleChanged(getString(R.string.EditAddress_TitleEditAddress));
                    break;
            }
        }
    }

    /**
     * Cancels the pulse first, so only the locating branch leaves it running. pageState is updated
     * before setToolbarTitle because the title depends on it.
     */
    private void switchToPage(int state) {
        fadeAnimator.cancel();
        switch (state) {
            case STATE_ADDRESS_INFO_POI:
            case STATE_ADDRESS_INFO:
                callback.isAddressInfoStateEnable(true);
                // Leaving no-address (2) or locating (3) for an info page jumps without animation.
                // Moving between info pages 0 and 1 scrolls smoothly. For example, drag cancel
                // from 3 to 0 jumps.
                if (pageState == STATE_NO_ADDRESS || pageState == STATE_LOCATING) {
                    pager.setCurrentItem(state, false);
                } else {
                    pager.setCurrentItem(state);
                }
                pageState = state;
                setToolbarTitle();
                break;
            case STATE_NO_ADDRESS:
                pager.setCurrentItem(STATE_NO_ADDRESS, false);
                callback.isAddressInfoStateEnable(true);
                pageState = STATE_NO_ADDRESS;
                setToolbarTitle();
                break;
            case STATE_LOCATING:
                if (!fadeAnimator.isStarted()) {
                    fadeAnimator.start();
                }
                pager.setCurrentItem(STATE_LOCATING, false);
                callback.isAddressInfoStateEnable(true);
                pageState = STATE_LOCATING;
                setToolbarTitle();
                break;
        }
    }

    /**
     * Passes the current address and holder to the search screen. In the favorite flow it also
     * passes the favorite's type and external id and blocks further address changes and edits.
     * Those casts depend on isEditFavoriteFlow implying a FavoriteGeocode.
     */
    private void openSearchAddress(boolean isEditFavoriteFlow) {
        Intent pickupManualIntent = new Intent(getActivity(), SearchAddressActivity.class);
        pickupManualIntent.putExtra("PARAM_GEOCODE", mAddress);
        pickupManualIntent.putExtra("PARAM_FULL_ADDRESS", mFullAddressHolder);
        if (isEditFavoriteFlow) {
            pickupManualIntent.putExtra("PARAM_FAVORITE_FLOW", ((FavoriteGeocode) mAddress).getType());
            pickupManualIntent.putExtra("PARAM_FAVORITE_ID", ((FavoriteGeocode) mAddress).getExternalId());
            pickupManualIntent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", false);
            pickupManualIntent.putExtra("PARAM_PREVENT_EDIT_ADDRESS", true);
        }
        pickupManualIntent.putExtra("LOCATION_TYPE", mLocationType);
        startActivityForResult(pickupManualIntent, RESULT_SEARCH_ADDRESS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decides whether to deliver now or validate on the server. Example: validation disabled, a
     * route address and no house means it is marked valid, typed "Approximate" (unless it is one
     * of the two edit types), templated and delivered. With validation enabled and no house, a POI
     * is delivered, while a street address gets the error style and focus and nothing is
     * delivered.
     */
    private void checkAddressValidationsOrDelivery(Geocode newAddress) {
        if (Settings.getInstance().isDisableAddressValidationOnOrdering() && newAddress.containsType("route")) { // house number validation disabled,
            if (isHouseNumberMissing) {// and no house number given: deliver the street as approximate
                newAddress.setValid(true);

                if (!"Search with edit address".equalsIgnoreCase(newAddress.getAddressType()) &&
                        !"Map with edit address".equalsIgnoreCase(newAddress.getAddressType())) {
                    newAddress.setAddressType("Approximate");
                }
                GeocodeHelper.parseTemplates(newAddress,
                        Settings.getInstance().getPickupScreenConfiguration());

                deliverResult(newAddress);
            } else {
                validateAddressOnServer(newAddress);
            }
        } else { // house number validation not relevant or user changed house number
            if (isHouseNumberMissing) {
                if (newAddress.isPoi()) {
                    deliverResult(newAddress);
                } else {
                    txtHouse.setHintTextColor(getResources().getColor(R.color.guid_c18));
                    txtHouse.setBackgroundResource(R.drawable.edit_text_background_error);
                    txtHouse.requestFocus();
                }
            } else {
                // With a house present, a POI or an unchanged address that is still valid is
                // delivered without a server call. Any change, or a cleared valid flag, goes to
                // validateAddressOnServer.
                if (newAddress.isPoi() || (!isAddressChanged(mOriginalAddress, newAddress) && newAddress.isValid())) {
                    // Templates are parsed again only when an entrance is set, before delivery.
                    if (!TextUtils.isEmpty(newAddress.getEntrance())) {
                        GeocodeHelper.parseTemplates(newAddress,
                                Settings.getInstance().getPickupScreenConfiguration());
                    }
                    deliverResult(newAddress);
                } else {
                    validateAddressOnServer(newAddress);
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, this reads as three separate cases. Outside Russia and UK
     * settings, a change in street, city or house counts. Under Russia settings only housing or
     * building counts. Under UK settings only zip counts. Example: under UK settings, the same zip
     * with a new house gives false.
     */
    private boolean isAddressChanged(Geocode oldGeocode, Geocode newGeocode) {

        return (isStringsDifferent(oldGeocode.getStreet(), newGeocode.getStreet())
                || isStringsDifferent(oldGeocode.getCity(), newGeocode.getCity())
                || isStringsDifferent(oldGeocode.getHouse(), newGeocode.getHouse()))
                && (!Settings.getInstance().isRussia() && !Settings.getInstance().isUnitedKingdom())
                || (Settings.getInstance().isRussia() && (isStringsDifferent(oldGeocode.getHousing(), newGeocode.getHousing()) || isStringsDifferent(oldGeocode.getBuilding(), newGeocode.getBuilding())))
                || (Settings.getInstance().isUnitedKingdom() && isStringsDifferent(oldGeocode.getZip(), newGeocode.getZip()));
    }

    /**
     * Returns true when the strings differ. Example: "12" vs "12A" gives true,
     * "Main" vs "main" gives false. Two empty or null strings count as the same, and exactly one
     * empty counts as different.
     */
    private boolean isStringsDifferent(String firstString, String secondString) {
        boolean isDifferent = true;
        if (TextUtils.isEmpty(firstString) && TextUtils.isEmpty(secondString)) {
            isDifferent = false;

        } else if ((TextUtils.isEmpty(firstString) && !TextUtils.isEmpty(secondString)) || (!TextUtils.isEmpty(firstString) && TextUtils.isEmpty(secondString))) {
            isDifferent = true;

        } else if (!firstString.equalsIgnoreCase(secondString)) {
            isDifferent = true;

        } else {
            isDifferent = false;
        }

        return isDifferent;
    }

    @Override
    public String getToolbarTitle() {
        // Computes the same title choice as setToolbarTitle, but from the house text and the POI
        // flag, without changing focus or isHouseNumberMissing.
        if (mAddress instanceof FavoriteGeocode && ((FavoriteGeocode) mAddress).getType() != 3) {
            if (((FavoriteGeocode) mAddress).getType() == 1) {
                return getString(R.string.SearchFragment_SetHome);
            } else {
                return getString(R.string.SearchFragment_SetWork);
            }
        } else {
            if (TextUtils.isEmpty(txtHouse.getText()) && !mAddress.isPoi()) {
                return getString(R.string.EditAddress_TitleAddHouse);
            } else {
                return getString(R.string.EditAddress_TitleEditAddress);
            }
        }
    }

    @Override
    public void updateAddress(Geocode address) {
        // Replaces the edited address but not mOriginalAddress, so later change checks still
        // compare against the earlier baseline.
        mAddress = address;
        applyAddressToView(mAddress);
        if (address.isPoi()) {
            switchToPage(STATE_ADDRESS_INFO_POI);
        } else {
            switchToPage(STATE_ADDRESS_INFO);
        }
        // request focus on the edit text so user can start entering the house number
        txtHouse.post(new Runnable() {
            @Override
            public void run() {
                txtHouse.requestFocus();
                showKeyboard(txtHouse);
            }
        });
    }

    @Override
    public void onActionButtonClicked() {
        // ok is pressed
        checkAddressValidationsOrDelivery(fieldsToAddress(mAddress));
    }

    @Override
    public void onMapClicked() {
        // The keyboard is hidden on map interaction only when DeviceUtils reports a density below
        // xhdpi.
        if (DeviceUtils.isLowerThanXHdpi(getActivity())) {
            hideKeyboard(txtHouse);
        }
    }

    @Override
    public void onMapDragStart() {
        if (DeviceUtils.isLowerThanXHdpi(getActivity())) {
            hideKeyboard(txtHouse);
        }
        // A drag shows the pulsing locating page until onMapDragEnd's lookup finishes or
        // onMapDragStartCancel restores the info page.
        switchToPage(STATE_LOCATING);
    }

    @Override
    public void onMapDragStartCancel() {
        if (mAddress.isPoi()) {
            switchToPage(STATE_ADDRESS_INFO_POI);
        } else {
            switchToPage(STATE_ADDRESS_INFO);
        }
    }

    @Override
    public void onMapDragEnd(LatLng target) {
        // get reverse geocode from the address
        Bundle data = new Bundle();
        data.putDouble("paramLat", target.latitude);
        data.putDouble("paramLng", target.longitude);
        getLoaderManager().restartLoader(1, data, this);
    }

    private void validateAddressOnServer(Geocode newAddress) { // validate valid address on server
        // The progress mask stays up until onLoadFinished dismisses it. The loader gets the
        // address formatted for the region plus the pickup configuration.
        showProgress("AddressInfoFragment - mask");
        Bundle params = new Bundle();
        params.putString("title", newAddress.getFormattedForRegion());
        params.putSerializable("category", Settings.getInstance().getPickupScreenConfiguration());
        getLoaderManager().restartLoader(2, params, this);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
        // Id 1 reverse geocodes a map point and id 2 validates an address text. Any other id
        // returns null.
        BaseAsyncTaskLoader loader = null;
        if (id == 1) {
            loader = new ReverseGeocodingLoader(getActivity().getApplicationContext(),
                    data.getDouble("paramLat"),
                    data.getDouble("paramLng"),
                    Settings.getInstance().getPickupScreenConfiguration());
        } else if (id == 2) {
            Logger.d(TAG, "validate: " + data.getString("title"));
            loader = new ValidateGeocodingAddressLoader(getActivity(),
                    data.getString("title"),
                    (SearchConfiguration) data.getSerializable("category"), true);
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }


    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // The finished loader is destroyed first, so the same result is not delivered again, and
        // the progress mask from validation is removed.
        getLoaderManager().destroyLoader(loader.getId());
        dismissProgress();
        if (loader.getId() == 2) {
            // A null response shows nothing. A failure shows its message in a dialog unless it is
            // a signature error, which is ignored here. Either way nothing is delivered.
            if (response == null || response.getThrowable() != null) {
                if (response != null && !response.isSignatureError()) {
                    DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null,
                            response.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
                }
                return;
            }
            final ArrayList<Geocode> results = (ArrayList) response.getData();
            // Make an approximate object (just a copy of what the user approved with valid, approximate and invalid house number flags)
            final Geocode approximateAddress = mAddress.copy();
            approximateAddress.setValid(true);
            approximateAddress.setApproximate(true);
            approximateAddress.setInvalidHouseNumber(true);
            GeocodeHelper.parseTemplates(approximateAddress, Settings.getInstance().getPickupScreenConfiguration());

            if (results != null && results.size() > 0) {

                // Entrance and notes exist only on the user's copy, so they are written into every
                // result (empty when unset) and each result's templates are rebuilt.
                if (!TextUtils.isEmpty(mAddress.getEntrance()) || !TextUtils.isEmpty(mAddress.getAddressNotes())) { // Carry entrance and notes over to the results
                    for (Geocode geocode : results) {
                        geocode.setAddressNotes(!TextUtils.isEmpty(mAddress.getAddressNotes()) ? mAddress.getAddressNotes() : "");
                        geocode.setEntrance(!TextUtils.isEmpty(mAddress.getEntrance()) ? mAddress.getEntrance() : "");
                        GeocodeHelper.parseTemplates(geocode,
                                Settings.getInstance().getPickupScreenConfiguration());
                    }
                }

                // If the first result is the same address as the user's, it is accepted as valid
                // without a dialog. It keeps the "Map with edit address" type when the baseline
                // had it. Delivery is posted, so it runs after onLoadFinished returns.
                if (results.get(0).isSameAddress(mAddress)) {
                    final Geocode geocode = results.get(0);
                    geocode.setValid(true);

                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if ("Map with edit address"
                                    .equalsIgnoreCase(mOriginalAddress.getAddressType())) {
                                geocode.setAddressType("Map with edit address");
                            }

                            deliverResult(geocode);
                        }
                    });
                } else {
                    // With validation disabled, the approximate copy goes first in the list.
                    // Example: one server match that differs gives two entries and the cancel-only
                    // dialog. With validation enabled, a single match gives a yes/no dialog.
                    if (Settings.getInstance().isDisableAddressValidationOnOrdering()) {
                        results.add(0, approximateAddress);
                    }
                    DidYouMeanFragmentDialog dialogFragment = null;
                    if (results.size() == 1) {
                        dialogFragment = DisplayUtils.fragmentAddressDidYouMeanDialog(getChildFragmentManager(),
                                new Handler(), getString(R.string.list_pop_up_title_did_you_mean), results,
                                getString(R.string.general_pop_up_dialog_btn_yes),
                                getString(R.string.general_pop_up_dialog_btn_no));
                    } else {
                        dialogFragment = DisplayUtils.fragmentAddressDidYouMeanDialog(getChildFragmentManager(),
                                new Handler(), getString(R.string.list_pop_up_title_did_you_mean), results,
                                null, getString(R.string.general_pop_up_dialog_btn_cancel));
                    }
                    // Selections come back through onListItemClickListener or
                    // onPopupPositiveClickListener. onAttach restores this link after recreation.
                    dialogFragment.setListPopupCallback(this);
                }
            } else {
                // No results: with validation disabled, the user may confirm the approximate copy.
                // Otherwise only an invalid-address notice is shown and nothing is delivered.
                if (Settings.getInstance().isDisableAddressValidationOnOrdering()) {
                    GeneralFragmentDialog dialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                            new Handler(), null, getString(R.string.EditAddress_not_recognize_address_dialog_body),
                            getString(R.string.general_pop_up_dialog_btn_yes),
                            getString(R.string.general_pop_up_dialog_btn_no));
                    dialog.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                            usedDialog.dismiss();
                            if ("Map with edit address"
                                    .equalsIgnoreCase(mOriginalAddress.getAddressType())) {
                                approximateAddress.setAddressType("Map with edit address");
                            }
                            deliverResult(approximateAddress);
                        }

                        @Override
                        public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                            usedDialog.dismiss();
                        }
                    });
                } else {
                    DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_title_invalid_address),
                            getString(R.string.general_pop_up_body_invalid_address),
                            getString(R.string.general_pop_up_dialog_btn_ok), null);
                }
            }
        } else if (loader.getId() == 1) {
            Geocode address = (Geocode) response.getData();
            // Once the address comes from the map, applyAddressToView may show the optional-house
            // label for route addresses.
            isSourceIsSearch = false; // don't preserve search location from now on
            if (response == null || response.getThrowable() != null || response.getData() == null) {
                // A failed or empty reverse geocode shows the no-address page, and mAddress keeps
                // its previous value.
                switchToPage(STATE_NO_ADDRESS);
            } else {
                // In the favorite flow, the new geocode is wrapped as a FavoriteGeocode and the
                // favorite's own fields are copied from the current address, so its type and id
                // survive the move.
                if (isEditFavoriteFlow) {
                    FavoriteGeocode favAddress = new FavoriteGeocode(address);
                    favAddress.copyFrom((FavoriteGeocode) mAddress);
                    address = favAddress;
                }
                mAddress = address;
                // The baseline is a copy of the new address, so the setText in applyAddressToView
                // does not mark it invalid and later edits to mAddress leave it untouched.
                mOriginalAddress = address.copy();
                applyAddressToView(address);
                if (address.isPoi()) {
                    switchToPage(STATE_ADDRESS_INFO_POI);
                } else {
                    switchToPage(STATE_ADDRESS_INFO);
                }
            }
        }
    }

    /**
     * Serves four fixed pages already in the layout. instantiateItem returns the existing child
     * whose id matches the position rather than inflating or adding a view. Position numbers equal
     * the STATE values.
     */
    class AddressInfoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int layoutID = 0;
            switch (position) {
                case STATE_ADDRESS_INFO:
                    layoutID = R.id.page_address_info;
                    break;
                case STATE_ADDRESS_INFO_POI:
                    layoutID = R.id.page_address_info_poi;
                    break;
                case STATE_NO_ADDRESS:
                    layoutID = R.id.page_no_address;
                    break;
                case STATE_LOCATING:
                    layoutID = R.id.page_locating;
                    break;
            }
            return container.findViewById(layoutID);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

    /**
     * Single exit point: every accepted address, whether validated, approximate or chosen from a
     * dialog, reaches the parent here.
     */
    private void deliverResult(Geocode address) {
        callback.onAddressInfoComplete(address);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit clears the error background and red hint set in
        // checkAddressValidationsOrDelivery.
        txtHouse.setBackgroundResource(R.drawable.edit_text_background_edit_address);
        txtHouse.setHintTextColor(Color.GRAY);
        if (TextUtils.isEmpty(editable)) { // House number is empty
            isHouseNumberMissing = true;
        } else if (isHouseNumberMissing) {
            isHouseNumberMissing = false;
        }
        // A house differing case-insensitively from the baseline clears the valid flag, which
        // forces server validation on submit. Example: baseline "12", typed "12a" makes it
        // invalid; typing "12" back does not set it valid again.
        if (!editable.toString().equalsIgnoreCase(mOriginalAddress.getHouse())) {
            mAddress.setValid(false);
        }
    }

    @Override
    public void onListItemClickListener(DidYouMeanFragmentDialog usedDialog, final Geocode geocode) {
        // An approximate entry needs a yes/no confirmation before delivery. Any other entry is
        // delivered at once.
        if (geocode.isApproximate()) {
            GeneralFragmentDialog dialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                    new Handler(), null, getString(R.string.EditAddress_not_recognize_address_dialog_body),
                    getString(R.string.general_pop_up_dialog_btn_yes),
                    getString(R.string.general_pop_up_dialog_btn_no));
            dialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                    usedDialog.dismiss();
                    deliverResult(geocode);
                }

                @Override
                public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                    usedDialog.dismiss();
                }
            });
        } else {
            deliverResult(geocode);
        }
    }

    @Override
    public void onPopupPositiveClickListener(DidYouMeanFragmentDialog usedDialog, Geocode geocode) {
        deliverResult(geocode);
    }

    @Override
    public void onPopupNegativeClickListener(DidYouMeanFragmentDialog usedDialog) {

    }

}
