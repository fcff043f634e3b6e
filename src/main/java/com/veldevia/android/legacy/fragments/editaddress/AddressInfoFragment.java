/*
 * Shows one address inside a parent fragment that implements AddressSelectionListener and lets the
 * user edit, confirm or re-pick it on a five-page pager: editable street address, point of
 * interest, map picker for an unrecognized address, no address, and locating. onActivityCreated
 * must run the steps in order: readArguments (views, fields, host and initial pageState), then
 * setupPager (pager and animator), then setPageState. Map picks and unnamed addresses start a
 * reverse-geocoding loader, and its result replaces geocode and originalGeocode and redraws the
 * page. Keyboard Done copies the field text into geocode, and validateAndFinish either confirms it
 * at once or starts a validation loader. That loader's result ends in sendResult, a did-you-mean
 * dialog or an invalid-address message. The working geocode, its originalGeocode snapshot,
 * pageState, isUnrecognizedAddress and houseEmpty are shared by almost every method.
 */
package com.veldevia.android.legacy.fragments.editaddress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.order.SearchAddressActivity;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.AddressListAdapter;
import com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog;
import com.veldevia.android.legacy.loaders.ReverseGeocodingLoader;
import com.veldevia.android.legacy.loaders.ValidateGeocodingAddressLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import unnamed.ActivityNavigator;
import unnamed.AddressHistory;
import unnamed.AddressPageListener;
import unnamed.AddressSelectionListener;
import unnamed.AnalyticsTracker;
import unnamed.DialogHelper;
import unnamed.DidYouMeanListener;
import unnamed.GeoUtils;
import unnamed.LoaderResult;
import unnamed.Logger;

public class AddressInfoFragment extends BaseFragment
        implements
        AddressListAdapter.AddressActionListener,
        DidYouMeanListener,
        TextWatcher,
        AddressPageListener,
        LoaderManager.LoaderCallbacks<LoaderResult>
{
    /**
     * Loader ids. onCreateLoader and onLoadFinished branch on them, and restartLoader with the
     * same id drops any earlier load of that kind, so only the latest request delivers a result.
     */
    private static final int LOADER_ADDRESS_GEOCODING_REVERSE = 1;
    private static final int LOADER_ADDRESS_VALIDATION = 2;

    /**
     * Page constants are also ViewPager positions: setPageState passes them straight to
     * setCurrentItem and AddressPagerAdapter maps each to a child view id, so they must stay 0 to
     * 4 and agree with getCount.
     */
    private static final int PAGE_ADDRESS_INFO = 0;
    private static final int PAGE_ADDRESS_INFO_POI = 1;
    private static final int PAGE_UNRECOGNIZED_ADDRESS = 2;
    private static final int PAGE_NO_ADDRESS = 3;
    private static final int PAGE_LOCATING = 4;
    private static final String LOG_TAG = "GT/AddressInfoFragment";

    /**
     * Working copy of the address. Reverse geocoding, a did-you-mean choice or onAddressChanged
     * replace it wholesale, and fillGeocodeFromFields writes typed text into it.
     */
    public Geocode geocode;

    /**
     * True while the house field is empty. validateAndFinish uses it to choose between approximate
     * confirmation, server validation and marking the field as an error.
     */
    public boolean houseEmpty;
    /**
     * Snapshot cloned in readArguments and after each reverse geocode. afterTextChanged and
     * hasAddressChanged compare against it, and revertToOriginal restores from it.
     */
    public Geocode originalGeocode;

    public FullAddressHolder fullAddress;
    /**
     * Read from LOCATION_TYPE with default 1. Value 1 picks the pickup source in analytics, and
     * any other value picks a destination source.
     */
    public int locationType;
    public boolean isFavoriteFlow;

    /**
     * Alpha pulse 1 to 0.1 to 1 over 2000 ms, repeating forever. Every setPageState call cancels
     * it first, only the locating page or startLocatingAnimation restarts it, and onDestroy
     * cancels it.
     */
    public ObjectAnimator locatingAnimator;

    public AddressPagerAdapter pagerAdapter;
    public NonSwipeableViewPager pager;
    /**
     * Current page. It starts at 0 (PAGE_ADDRESS_INFO) unless readArguments or onEditModeChanged
     * assign it before setPageState applies it.
     */
    public int pageState;

    /**
     * Recovered in onAttach after the fragment is recreated, or created in onLoadFinished when
     * validation returns a top match that differs from the typed address.
     */
    public DidYouMeanFragmentDialog didYouMeanDialog;
    public AddressEditText houseEditText;
    public AddressEditText zipEditText;
    /**
     * Receives results, titles, header and picker visibility. It is assigned in onAttach and again
     * in readArguments, and the cast there throws ClassCastException if the parent fragment does
     * not implement AddressSelectionListener.
     */
    public AddressSelectionListener host;

    /**
     * True when opened from search. It hides the Optional hint for route addresses in bindFields,
     * and every reverse-geocoding result clears it.
     */
    public boolean sourceIsSearch;

    /**
     * Last point picked on the map. onLoadFinished writes it over the reverse-geocoded
     * coordinates, so the stored position is the picked point rather than the one the geocoder
     * returned.
     */
    public LatLng selectedLatLng;

    public View detailsView;
    /**
     * When false, showPickerView neither re-shows the map picker nor tracks the shown event.
     * onMapPositionPicked clears it during picker drags and onEditModeChanged sets it back.
     */
    public boolean shouldNotifyHost = true;
    /**
     * True while the map-picker page is used instead of editable fields. It decides the branch in
     * onEditorDone, getTitle and onRefreshLocation, and the page chosen after reverse geocoding.
     */
    public boolean isUnrecognizedAddress;
    public boolean isSearchOnMap;
    public boolean isEditAddressDestination;
    public boolean isMandatoryDestination;

    public AddressEditText buildingEditText;
    public AddressEditText housingEditText;
    public AddressEditText entranceEditText;
    public TextView secondaryLabel;
    public TextView mainLabel;
    public Button pickButton;
    public LinearLayout addressGroup;

    /**
     * Leaves the locating page for the POI page or the plain info page, chosen by the current
     * geocode. setPageState also stops the pulse.
     */
    @Override
    public void onLocationUpdated()
    {
        if( geocode.isPoi() )
        {
            setPageState( PAGE_ADDRESS_INFO_POI );
        }
        else
        {
            setPageState( PAGE_ADDRESS_INFO );
        }
    }

    /**
     * The did-you-mean option to pick on the map drops the suggestions and falls back to the
     * picker page over the original address.
     */
    @Override
    public void onCurrentLocationSelected()
    {
        AnalyticsTracker.getInstance().trackDidYouMeanPickOnMap();
        didYouMeanDialog.dismissAllowingStateLoss();
        revertToOriginal();
    }

    @Override
    public void onFieldFocused()
    {
        // The keyboard is hidden whenever a field gains focus while the picker or POI page is
        // showing.
        if( pageState == PAGE_UNRECOGNIZED_ADDRESS || pageState == PAGE_ADDRESS_INFO_POI )
        {
            hideKeyboard( houseEditText );
        }

    }

    /**
     * Called after every edit of the house field, including the programmatic setText in
     * bindFields. It first clears any error styling that validateAndFinish applied.
     */
    @Override
    public void afterTextChanged( final Editable editable ) {

        houseEditText.setBackgroundResource( R.drawable.edit_text_background_edit_address );
        houseEditText.setHintTextColor( Color.GRAY );

        if( TextUtils.isEmpty( editable ) )
        {
            houseEmpty = true;
        }
        else
        {
            if( houseEmpty )
            {
                houseEmpty = false;
            }
        }
        // Only clears the confirmed flag. For example, with original house "12", typing "12A"
        // unconfirms the geocode, and typing back "12" does not confirm it again.
        if( !editable.toString().equalsIgnoreCase( originalGeocode.getHouse() ) )
        {
            geocode.setConfirmed( false );
        }
    }

    @Override
    public void onEditorDone()
    {
        // In picker mode the geocode is sent as it stands. Otherwise the typed text is copied in
        // before validation decides whether the server must check it.
        if( isUnrecognizedAddress )
        {
            host.setMapPickerVisible(false, shouldNotifyHost);
            sendResult( geocode );
        }
        else
        {
            fillGeocodeFromFields( geocode );
            validateAndFinish( geocode );
        }
    }

    /**
     * Fills the picker-page labels and button. A geocode without a name is first reverse geocoded
     * from its coordinates. The loader result comes back through onLoadFinished and refreshView,
     * and re-enters here with a named geocode while pageState is still PAGE_UNRECOGNIZED_ADDRESS.
     */
    public final void showPickerView( Geocode geocode )
    {
        mainLabel = (TextView)getView().findViewById( R.id.lbl_address_main );
        secondaryLabel = (TextView)getView().findViewById( R.id.lbl_address_secondary );

        pickButton = (Button)getView().findViewById( R.id.btn_pick_address);
        addressGroup = (LinearLayout)getView().findViewById( R.id.address_group );

        if( TextUtils.isEmpty( geocode.getName() ) )
        {
            Bundle args = new Bundle();
            args.putDouble( "paramLat", geocode.getLatitude() );
            args.putDouble( "paramLng", geocode.getLongitude() );
            getLoaderManager().restartLoader( LOADER_ADDRESS_GEOCODING_REVERSE, args, this );
        }
        else
        {
            // Each named address shown here is saved to history with the current search
            // configuration.
            AddressHistory.save( geocode, Settings.getInstance().getSearchConfiguration() );
            mainLabel.setText( geocode.getName() );
            mainLabel.setVisibility( View.VISIBLE );
            secondaryLabel.setVisibility( View.VISIBLE );
            secondaryLabel.setText( geocode.getSecondaryText() );
            pickButton.setEnabled( true );
            pickButton.setClickable( true );
            // Label priority: the confirm text in the favorite flow, else the destination text
            // from settings when editing a destination, else the pickup text.
            pickButton.setText(isFavoriteFlow ? getText(R.string.general_pop_up_dialog_btn_confirm)  :  isEditAddressDestination ? Settings.getInstance().getTexts().getPickDestinationButton() : Settings.getInstance().getTexts().getPickPickupButton());
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics call uses the coordinates of the geocode passed to
                    // showPickerView, but the confirmed result reads the fragment's geocode field
                    // when the button is clicked, so it is whatever the latest reverse geocode
                    // stored.
                    host.setMapPickerVisible(false, shouldNotifyHost);
                    if (isSearchOnMap) {
                        // Screen source: locationType 1 is pickup, otherwise mandatory destination
                        // when that flag is set, else destination.
                        AnalyticsTracker.getInstance().trackMapAddressConfirmed( locationType == 1 ?
                                        Enums.ScreenSource.PICKUP.getValue() : isMandatoryDestination ? Enums.ScreenSource.MANDATORY_DESTINATION.getValue() :Enums.ScreenSource.DESTINATION.getValue(),
                                Double.toString(geocode.getLatitude()), Double.toString(geocode.getLongitude()));
                    } else {
                        AnalyticsTracker.getInstance().trackPickAddressConfirmed();
                    }
                    AddressInfoFragment.this.geocode.setConfirmed(true);
                    if (isSearchOnMap) {
                        AddressInfoFragment.this.geocode.setSource("location_on_map");
                    }
                    sendResult(AddressInfoFragment.this.geocode);
                }
            });

            host.setPickerReady( true );
            if( shouldNotifyHost )
            {
                if( isSearchOnMap )
                {
                    AnalyticsTracker.getInstance().trackMapAddressShown( locationType == 1 ? Enums.ScreenSource.PICKUP.getValue() : isMandatoryDestination ? Enums.ScreenSource.MANDATORY_DESTINATION.getValue() : Enums.ScreenSource.DESTINATION.getValue(),
                            Double.toString( geocode.getLatitude() ), Double.toString( geocode.getLongitude() ) );
                }
                else
                {
                    AnalyticsTracker.getInstance().trackPickAddressShown();
                }
                host.setMapPickerVisible( true , shouldNotifyHost);
            }
            // The Done button stays hidden when this screen is at most the only back-stack entry
            // and the map is not the search surface.
            if( host.getBackStackCount() <= 1 && !isSearchOnMap )
            {
                host.setDoneButtonVisible( false );
            }
            updateTitle();
            hideKeyboard( getView() );
        }
    }

    public final Geocode fillGeocodeFromFields(Geocode geocode)
    {
        // UK format writes only the zip, RU format writes building, housing and entrance, and
        // every format writes the house. The geocode passed in is changed in place and also
        // returned. The fields must already be bound by readArguments for the active format.
        if( Settings.getInstance().isUkAddressFormat() )
        {
            geocode.setZip( zipEditText.getText().toString() );
        }
        else if (Settings.getInstance().isRuAddressFormat()) {
            geocode.setBuilding( buildingEditText.getText().toString() );
            geocode.setHousing( housingEditText.getText().toString() );
            geocode.setEntrance( entranceEditText.getText().toString() );
        }
        geocode.setHouse( houseEditText.getText().toString() );
        return geocode;
    }

    public final void setupPager()
    {
        pagerAdapter = new AddressPagerAdapter();
        // Pages are existing children of the pager layout, and the adapter only looks them up. A
        // limit of 5 covers every position, so the pager never asks to destroy a page; the adapter
        // does not override destroyItem, whose PagerAdapter default throws.
        pager = (NonSwipeableViewPager) getView().findViewById( R.id.address_info_pager );
        pager.setAdapter( pagerAdapter );
        pager.setOffscreenPageLimit( 5 );

        locatingAnimator = ObjectAnimator.ofFloat( getView().findViewById( R.id.page_locating ), "alpha", 1f, 0.1f, 1f );
        locatingAnimator.setRepeatCount( ObjectAnimator.INFINITE );
        locatingAnimator.setRepeatMode( ObjectAnimator.REVERSE );
        locatingAnimator.setDuration( 2000 );
    }

    public final void validateAddressOnServer( final Geocode validatedGeocode )
    {
        // The progress shown here is hidden in onLoadFinished, which calls hideProgress for both
        // loader ids.
        showProgress( "validateAddressOnServer" );
        final Bundle args = new Bundle();
        // Validation sends only the geocode's search-query text plus the search configuration. The
        // result is compared back against the fragment's geocode field, not against this
        // parameter.
        args.putString( "title", validatedGeocode.getSearchQuery() );
        args.putSerializable( "category", Settings.getInstance().getSearchConfiguration() );
        getLoaderManager().restartLoader( LOADER_ADDRESS_VALIDATION, args, this );
    }

    public final void revertToOriginal()
    {
        // The flag and page are set before refreshView, so refreshView routes to showPickerView.
        // geocode becomes a fresh clone, so later edits leave originalGeocode untouched.
        isUnrecognizedAddress = true;
        setPageState( PAGE_UNRECOGNIZED_ADDRESS );
        geocode = originalGeocode.clone();
        refreshView( originalGeocode );
    }

    @Override
    public void onRefreshLocation()
    {
        if( ActivityNavigator.isKeyboardOpen( getActivity() ) )
        {
            hideKeyboard( houseEditText );
        }

        // The picker page shows locating in its own labels. Every other page switches to the
        // dedicated locating page.
        if(isUnrecognizedAddress)
        {
            startLocatingAnimation();
        }
        else
        {
            setPageState( PAGE_LOCATING );
        }
    }

    public void startLocatingAnimation()
    {
        // The isStarted guard makes repeat calls do nothing. The labels and the disabled pick
        // button are restored only when showPickerView later runs with a named geocode.
        if(!locatingAnimator.isStarted())
        {
            locatingAnimator.start();
            mainLabel.setText( R.string.Locating );
            mainLabel.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
            secondaryLabel.setText( "" );
            addressGroup.setEnabled( false );
            pickButton.setEnabled( false );
            pickButton.setText( R.string.MapAddressPicker_PickupButton_Wait_Title );
        }
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // readArguments runs first because it needs the view and detailsView and sets host and
        // pageState. Its refreshView call runs before setupPager, so that path must not touch
        // pager or locatingAnimator.
        readArguments( getArguments() );
        setupPager();
        setPageState( pageState );

        host.onChildCreated();
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        // Results, including request 40 from openSearchAddressFrom, are only forwarded to the
        // host. The fragment does not handle them itself.
        super.onActivityResult( requestCode, resultCode, data );
        if( host != null )
        {
            host.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void onAttach( final Context context )
    {
        super.onAttach( context );

        // After recreation the child fragment manager restores the did-you-mean dialog, and
        // re-linking its listeners here lets its selections still reach this fragment.
        DidYouMeanFragmentDialog listener = (DidYouMeanFragmentDialog) getChildFragmentManager().findFragmentByTag( "DidYouMeanFragmentDialog_Tag" );
        if( listener != null )
        {
            didYouMeanDialog = listener;
            listener.setListener( this );
            listener.setAddressListener( this );
        }

        if( getParentFragment() != null && getParentFragment() instanceof AddressSelectionListener )
        {
            host = (AddressSelectionListener) getParentFragment();
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader( int id, Bundle args )
    {
        // Returns null for any other id. Only the two ids above are ever passed to restartLoader
        // here.
        if( id == LOADER_ADDRESS_GEOCODING_REVERSE )
        {
            // Reverse geocoding gets the application context and the coordinates put in the bundle
            // by showPickerView or onMapPositionPicked.
            return new ReverseGeocodingLoader( getActivity().getApplicationContext(), args.getDouble( "paramLat" ), args.getDouble( "paramLng" ), Settings.getInstance().getSearchConfiguration() );
        }
        else if( id == LOADER_ADDRESS_VALIDATION )
        {
            Logger.debug( LOG_TAG, "validate: " + args.getString( "title" ) );
            return new ValidateGeocodingAddressLoader( getActivity(), args.getString( "title" ), (SearchConfiguration) args.getSerializable( "category" ), true);
        }
        return null;
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
    {
        // The details layout depends on the address format. readArguments then looks up ids such
        // as txt_zip or txt_building that must exist in the layout chosen here.
        View root = inflater.inflate( R.layout.address_info_fragment, container, false );

        final LinearLayout linearLayout = (LinearLayout) root.findViewById( R.id.page_address_info );
        if( Settings.getInstance().isUkAddressFormat() )
        {
            detailsView = inflater.inflate( R.layout.edit_address_page_address_info_details_uk, linearLayout, false );
        }
        else if (Settings.getInstance().isRuAddressFormat()) {
            detailsView = inflater.inflate( R.layout.edit_address_page_address_info_details_ru, linearLayout, false );
        }
        else
        {
            detailsView = inflater.inflate( R.layout.edit_address_page_address_info_details, linearLayout, false );
        }
        linearLayout.addView( detailsView );

        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled when the fragment is destroyed.
        if( locatingAnimator != null )
        {
            locatingAnimator.cancel();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // A missing PARAM_ADDRESS_CHANGE_LOOP counts as true. Only an explicit false disables both
        // street rows and hides their search icons.
        if( getArguments() != null && !getArguments().getBoolean( "PARAM_ADDRESS_CHANGE_LOOP", true ) )
        {
            view.findViewById( R.id.street_group ).setEnabled( false );
            view.findViewById( R.id.street_group_poi ).setEnabled( false );
            view.findViewById( R.id.img_search ).setVisibility( View.GONE );
            view.findViewById( R.id.img_search_poi ).setVisibility( View.GONE );
        }
    }

    /**
     * For a FavoriteGeocode whose type is not 3, type 1 sets the home title and any other type the
     * work title. Otherwise the title follows pageState. PAGE_ADDRESS_INFO also clears
     * isUnrecognizedAddress, puts the cursor at the end of the house text, or marks houseEmpty
     * when it is empty.
     */
    public final void updateTitle()
    {
        if( geocode instanceof FavoriteGeocode  && ((FavoriteGeocode) geocode).getFavoriteType() != 3 )
        {
            if(  ((FavoriteGeocode) geocode).getFavoriteType() == 1 )
            {
                host.setTitle( getString( R.string.SearchFragment_SetHome ) );
            }
            else
            {
                host.setTitle( getString( R.string.SearchFragment_SetWork ) );
            }
        }
        else
        {
            switch( pageState )
            {
                case PAGE_ADDRESS_INFO_POI:
                case PAGE_NO_ADDRESS:
                case PAGE_LOCATING:
                    host.setTitle( getString( R.string.EditAddress_TitleEditAddress ) );
                    break;
                case PAGE_ADDRESS_INFO:
                    isUnrecognizedAddress = false;
                    if( !TextUtils.isEmpty( houseEditText.getText() ) )
                    {
                        houseEditText.setSelection( houseEditText.getText().length() );
                        host.setTitle( getString( R.string.EditAddress_TitleEditAddress ) );
                    }
                    else
                    {
                        host.setTitle( getString( R.string.EditAddress_TitleAddHouse ) );
                        houseEmpty = true;
                    }
                    break;
                case PAGE_UNRECOGNIZED_ADDRESS:
                    host.setTitle( Settings.getInstance().getTexts().getUnrecognizedAddressTitle() );
                    break;
            }
        }
    }

    /**
     * Unlike updateTitle, this checks isUnrecognizedAddress first and then uses the house text and
     * isPoi instead of pageState, so the two can return different titles for the same state.
     */
    @Override
    public String getTitle()
    {
        if( isUnrecognizedAddress )
        {
            return Settings.getInstance().getTexts().getUnrecognizedAddressTitle();
        }
        else if( geocode instanceof FavoriteGeocode && ((FavoriteGeocode) geocode).getFavoriteType() != 3 )
        {
            if(  ((FavoriteGeocode) geocode).getFavoriteType() == 1 )
            {
                return getString( R.string.SearchFragment_SetHome );
            }
            else
            {
                return getString( R.string.SearchFragment_SetWork );
            }
        }
        else if( TextUtils.isEmpty( houseEditText.getText() ) && !geocode.isPoi() )
        {
            return getString( R.string.EditAddress_TitleAddHouse );
        }
        else
        {
            return getString( R.string.EditAddress_TitleEditAddress );
        }
    }

    /**
     * The default format counts changes to street, city or house. RU counts only housing or
     * building, and UK counts only the zip. Entrance never counts. For example, in RU format house
     * "5" becoming "7" with the same building returns false, so validateAndFinish sends it without
     * server validation if the geocode is valid.
     */
    public final boolean hasAddressChanged( final Geocode original, final Geocode edited )
    {
        if( ( isTextChanged( original.getStreet(), edited.getStreet() )
                || isTextChanged( original.getCity(), edited.getCity() ) ||
                isTextChanged( original.getHouse(), edited.getHouse() ) ) &&
                ( !Settings.getInstance().isRuAddressFormat() && !Settings.getInstance().isUkAddressFormat() ))
        {
            return true;
        }
        else
        {
            if( Settings.getInstance().isRuAddressFormat() && ( isTextChanged( original.getHousing() , edited.getHousing() ) ||
            isTextChanged( original.getBuilding(), edited.getBuilding() ) ) )
            {
                return true;
            }
            else if( Settings.getInstance().isUkAddressFormat() && ( isTextChanged( original.getZip(), edited.getZip() ) ))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAddressChanged( final Geocode selectedGeocode )
    {
        // refreshView runs before setPageState, so it routes by the previous page. Coming from the
        // picker page it draws the picker again instead of the fields.
        geocode = selectedGeocode;
        host.setMapPickerVisible(false, shouldNotifyHost);
        refreshView( geocode );
        if (selectedGeocode.isPoi()) {
            setPageState(PAGE_ADDRESS_INFO_POI);
        }
        else
        {
            setPageState( PAGE_ADDRESS_INFO );
        }
    }

    /**
     * Null and empty count as the same empty value, and the comparison ignores case. For example,
     * null vs "" gives false, "Main St" vs "main st" gives false, and "" vs "5" gives true.
     */
    public final boolean isTextChanged( final String originalText, final String editedText )
    {
        if( TextUtils.isEmpty( originalText ) && TextUtils.isEmpty( editedText ) )
        {
            return false;
        }
        else if( TextUtils.isEmpty( originalText ) && !TextUtils.isEmpty( editedText ) )
        {
            return true;
        }
        else if( !TextUtils.isEmpty( originalText ) && TextUtils.isEmpty( editedText ) )
        {
            return true;
        }
        else if( !originalText.equalsIgnoreCase( editedText ) )
        {
            return true;
        }
        return false;
    }

    public final void setPageState( int pageState )
    {
        // The parameter shadows the field, so the comparisons with this.pageState below see the
        // page being left. Any value other than the five pages only cancels the animator.
        locatingAnimator.cancel();
        switch( pageState )
        {
            case PAGE_ADDRESS_INFO:
            case PAGE_ADDRESS_INFO_POI:
                host.showHeader( true );
                // Leaving the no-address or locating page jumps to the info page without a scroll.
                // Other moves between pages scroll smoothly.
                if( this.pageState == PAGE_NO_ADDRESS || this.pageState == PAGE_LOCATING )
                {
                    pager.setCurrentItem( pageState , false );
                }
                else
                {
                    pager.setCurrentItem( pageState );
                }

                // The field is stored before updateTitle, because updateTitle switches on it.
                this.pageState = pageState;
                updateTitle();
                break;

            case PAGE_NO_ADDRESS:
                pager.setCurrentItem( PAGE_NO_ADDRESS, false );
                host.showHeader(true);
                this.pageState = PAGE_NO_ADDRESS;
                updateTitle();
                break;

            case PAGE_LOCATING:
                if( !locatingAnimator.isStarted() )
                {
                    locatingAnimator.start();
                }
                pager.setCurrentItem( PAGE_LOCATING, false );
                host.showHeader( true );
                this.pageState = PAGE_LOCATING;
                updateTitle();
                break;

            case PAGE_UNRECOGNIZED_ADDRESS:
                host.showHeader( true );
                pager.setCurrentItem( PAGE_UNRECOGNIZED_ADDRESS, true );
                isUnrecognizedAddress = true;
                this.pageState = pageState;
                updateTitle();
                break;
        }
    }

    public final void bindFields( final Geocode geocode )
    {
        // The Done button is shown on every bind, even on the picker page, where showPickerView
        // may hide it again.
        host.setDoneButtonVisible( true );

        if( pageState == PAGE_UNRECOGNIZED_ADDRESS )
        {
            showPickerView( geocode );
        }
        else
        {
            if (Settings.getInstance().isUkAddressFormat()) {
                zipEditText.setText(geocode.getZip());

            }
            else if (Settings.getInstance().isRuAddressFormat()) {
                buildingEditText.setText(geocode.getBuilding());
                housingEditText.setText(geocode.getHousing());
                entranceEditText.setText( geocode.getEntrance());
            }
        }
        final TextView txtSuggestion = (TextView) detailsView.findViewById( R.id.lbl_suggestion );
        // A non-empty house range shows the template with the range highlighted and clears the
        // house in the passed geocode. The house field is then set empty below, which marks
        // houseEmpty through afterTextChanged.
        if( !TextUtils.isEmpty( geocode.getHouseRange() ) )
        {
            txtSuggestion.setText( GeoUtils.highlight( getActivity(), getString( R.string.AddressEdit_RangeSuggestionTemplate, geocode.getHouseRange() ), geocode.getHouseRange(), R.color.guid_c9 ) );
            txtSuggestion.setVisibility( View.VISIBLE );
            geocode.setHouse( "" );
        }
        else if(  Settings.getInstance().isApproximateAddressAllowed() && geocode.hasType( "route" ) && !sourceIsSearch)
        {
            if( Settings.getInstance().isRuAddressFormat() )
            {
                // The UK and RU layouts use INVISIBLE to keep the hint's space, while the default
                // layout uses GONE and collapses it.
                txtSuggestion.setVisibility( View.INVISIBLE );
            }
            else
            {
                txtSuggestion.setText( R.string.EditAddress_Optional );
                txtSuggestion.setVisibility( View.VISIBLE );
            }

        }
        else if( Settings.getInstance().isUkAddressFormat() )
        {
            txtSuggestion.setVisibility( View.INVISIBLE );
        }
        else if( Settings.getInstance().isRuAddressFormat() )
        {
            txtSuggestion.setVisibility( View.INVISIBLE );
        }
        else
        {
            txtSuggestion.setVisibility( View.GONE );
        }

        if( geocode.isPoi() )
        {
            ((TextView) getView().findViewById( R.id.lbl_address_poi )).setText( geocode.getName() );
            if( !TextUtils.isEmpty( geocode.getSecondaryText() ) )
            {
                getView().findViewById( R.id.lbl_address_second_raw_poi ).setVisibility( View.VISIBLE );
                ((TextView) getView().findViewById( R.id.lbl_address_second_raw_poi )).setText( geocode.getSecondaryText() );
            }
            else
            {
                getView().findViewById( R.id.lbl_address_second_raw_poi ).setVisibility( View.GONE );
            }
        }
        else
        {
            ((TextView) getView().findViewById( R.id.lbl_address )).setText( Settings.getInstance().isFormattedStreetEnabled() ? geocode.getFormattedStreet() : geocode.getStreet() );
        }

        // This setText triggers afterTextChanged. If the new text differs from originalGeocode's
        // house, the working geocode is unconfirmed.
        houseEditText.setText( geocode.getHouse() );

        updateTitle();
    }

    /**
     * Routing depends only on pageState, so callers that want a specific route set the page before
     * calling.
     */
    public final void refreshView( final Geocode geocode )
    {
        if( pageState == PAGE_UNRECOGNIZED_ADDRESS )
        {
            showPickerView( geocode );
        }
        else
        {
            bindFields( geocode );
        }

    }

    public final void openSearchAddressFrom( final boolean isFavoriteFlow )
    {
        final Intent intent = new Intent( getActivity(), SearchAddressActivity.class );
        intent.putExtra( "PARAM_GEOCODE", geocode );
        intent.putExtra( "PARAM_FULL_ADDRESS", fullAddress );
        if( isFavoriteFlow )
        {
            // Only the favorite flow casts geocode to FavoriteGeocode. isFavoriteFlow is true only
            // for PARAM_FAVORITE_FLOW values above 0.
            intent.putExtra( "PARAM_FAVORITE_FLOW", ((FavoriteGeocode) geocode).getFavoriteType() );
            intent.putExtra( "PARAM_FAVORITE_ID", ((FavoriteGeocode) geocode).getFavoriteId() );
            intent.putExtra( "PARAM_ADDRESS_CHANGE_LOOP", false );
            intent.putExtra( "PARAM_PREVENT_EDIT_ADDRESS", true );
        }
        intent.putExtra( "LOCATION_TYPE", locationType );
        // The result comes back through onActivityResult with request code 40.
        startActivityForResult( intent, 40 );

    }

    @Override
    public void onNetworkChecked() {
        if (ActivityNavigator.isKeyboardOpen(getActivity()))
            hideKeyboard(houseEditText);
    }

    /**
     * Every confirmation path ends here, and the host decides what happens next.
     */
    public final void sendResult( final Geocode resultGeocode )
    {
        host.onAddressConfirmed( resultGeocode );
    }

    public final void readArguments( final Bundle args )
    {
        // PARAM_GEOCODE must be present, because it is cloned at once. Without it the call throws
        // NullPointerException.
        geocode = (Geocode) args.getSerializable( "PARAM_GEOCODE" );
        fullAddress = (FullAddressHolder) args.getSerializable( "PARAM_FULL_ADDRESS" );
        locationType = args.getInt( "LOCATION_TYPE", 1 );
        sourceIsSearch = args.getBoolean( "PARAM_IS_SOURCE_IS_SEARCH" );

        originalGeocode = geocode.clone();
        isFavoriteFlow = args.getInt( "PARAM_FAVORITE_FLOW", -1 ) > 0;
        isUnrecognizedAddress = args.getBoolean( "PARAM_UNRECOGNIZED_ADDRESS", false );
        isSearchOnMap = args.getBoolean( "PARAM_IS_SEARCH_ON_MAP", false );
        isEditAddressDestination = args.getBoolean( "PARAM_EDIT_ADDRESS_DESTINATION", false );
        isMandatoryDestination = getArguments().getBoolean( "PARAM_IS_MANDATORY_DESTINATION_FLOW", false );

        // pageState is set here only for the picker case. The other pages are chosen at the end of
        // this method after the views are bound.
        if( isUnrecognizedAddress )
        {
            pageState = PAGE_UNRECOGNIZED_ADDRESS;
        }

        if( getParentFragment() != null )
        {
            host = (AddressSelectionListener) getParentFragment();
        }

        // Consumes only IME_ACTION_DONE, which finishes editing through onEditorDone. Other
        // actions fall through to default handling.
        final TextView.OnEditorActionListener invokeDoneListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( final TextView v, final int actionId, final KeyEvent event )
            {
                if( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    AddressInfoFragment.this.onEditorDone();
                    return true;
                }
                return false;
            }
        };

        final TextView.OnEditorActionListener switchFocusListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( final TextView v, final int actionId, final KeyEvent event )
            {
                if( actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    // -1 (View.NO_ID) means no next field is linked, so Next on the last field
                    // finishes editing like Done.
                    if( v.getNextFocusRightId() == -1 )
                    {
                        AddressInfoFragment.this.onEditorDone();
                    }
                    else
                    {
                        getView().findViewById( v.getNextFocusRightId() ).requestFocus();
                    }

                    return true;
                }
                return false;
            }
        };

        // The POI name auto-sizes between 16 and 20 sp and its second line between 14 and 16 sp,
        // in 1 sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(((TextView) getView().findViewById(R.id.lbl_address_poi)), 16, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(( (TextView) getView().findViewById( R.id.lbl_address_second_raw_poi ) ), 14, 16, 1, TypedValue.COMPLEX_UNIT_SP);

        houseEditText = (AddressEditText) detailsView.findViewById( R.id.txt_house );
        houseEditText.setCaption( R.string.Address_House_Cap );
        houseEditText.requestFocus();

        // Registered before refreshView, so the setText in bindFields already updates houseEmpty
        // and the confirmed flag.
        houseEditText.addTextChangedListener( this );
        if( Settings.getInstance().isUkAddressFormat() )
        {
            zipEditText = (AddressEditText) detailsView.findViewById( R.id.txt_zip );
            zipEditText.setCaption( R.string.Address_Zip_Cap );
        }
        else if (Settings.getInstance().isRuAddressFormat())
        {
            buildingEditText = (AddressEditText) detailsView.findViewById( R.id.txt_building );
            buildingEditText.setCaption( R.string.Address_Building_Cap );

            housingEditText = (AddressEditText) detailsView.findViewById( R.id.txt_housing );
            housingEditText.setCaption( R.string.Address_Housing_Cap );

            entranceEditText = (AddressEditText) detailsView.findViewById( R.id.txt_entrance );
            entranceEditText.setCaption( R.string.Address_Entrance_Cap );
        }

        refreshView( geocode );

        final View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick( final View view )
            {
                // Tracks the location type and whether the original address had no house before
                // opening the search screen.
                AnalyticsTracker.getInstance().trackStreetClicked( getArguments().getInt( "LOCATION_TYPE", 1 ) == 1 ?
                                "pickup" :
                                "destination", TextUtils.isEmpty(originalGeocode.getHouse()));
                openSearchAddressFrom( isFavoriteFlow ) ;
            }
        };
        getView().findViewById( R.id.street_group ).setOnClickListener( onClickListener );
        getView().findViewById( R.id.street_group_poi ).setOnClickListener( onClickListener );


        // When a full address is required, the fields chain with Next and the last one finishes.
        // Otherwise Done on the house, zip or entrance field finishes at once.
        if( fullAddress != null && fullAddress.isFullAddressRequired() )
        {
            if( Settings.getInstance().isUkAddressFormat() )
            {
                zipEditText.setImeOptions( EditorInfo.IME_ACTION_NEXT );
                zipEditText.setOnEditorActionListener( switchFocusListener );
            }
            else if (Settings.getInstance().isRuAddressFormat()) {
                entranceEditText.setImeOptions( EditorInfo.IME_ACTION_NEXT );
                entranceEditText.setOnEditorActionListener( switchFocusListener );

                housingEditText.setImeOptions( EditorInfo.IME_ACTION_NEXT );
                housingEditText.setOnEditorActionListener( switchFocusListener );

                housingEditText.setImeOptions( EditorInfo.IME_ACTION_NEXT );
                buildingEditText.setOnEditorActionListener( switchFocusListener );
            }
            houseEditText.setImeOptions( EditorInfo.IME_ACTION_NEXT );
            houseEditText.setOnEditorActionListener( switchFocusListener );
        }
        else
        {
            if( Settings.getInstance().isUkAddressFormat() )
            {
                zipEditText.setOnEditorActionListener( invokeDoneListener );
                houseEditText.setOnEditorActionListener( invokeDoneListener );
            }
            else if (Settings.getInstance().isRuAddressFormat()) {
                houseEditText.setOnEditorActionListener( invokeDoneListener );
                entranceEditText.setOnEditorActionListener( invokeDoneListener );
                housingEditText.setOnEditorActionListener( switchFocusListener );
                buildingEditText.setOnEditorActionListener( switchFocusListener );
            }
            else
                houseEditText.setOnEditorActionListener( invokeDoneListener );
        }

        // Only records the initial page. setPageState in onActivityCreated applies it after the
        // pager exists.
        if( pageState != PAGE_UNRECOGNIZED_ADDRESS )
        {
            if( geocode.isPoi() )
            {
                pageState = PAGE_ADDRESS_INFO_POI;
            }
            else
            {
                // Open the keyboard on the house field once the view has settled
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard( houseEditText );
                    }
                }, 200 );
                pageState = PAGE_ADDRESS_INFO;
            }

        }
    }

    @Override
    public void onAddressSelected( final Geocode selectedGeocode )
    {
        // A picked suggestion is sent straight to the host without further validation. The
        // pick-on-map entry instead returns to the picker over the original address.
        didYouMeanDialog.dismissAllowingStateLoss();
        if( selectedGeocode.isPickOnMapOption() )
        {
            revertToOriginal();
        }
        else
        {
            AnalyticsTracker.getInstance().trackDidYouMeanSelected("edit_address_screen");
            sendResult( selectedGeocode );
        }
    }

    /**
     * With approximate addresses allowed and a route-type geocode, an empty house is confirmed
     * locally and a non-empty one goes to the server. Otherwise a POI or an unchanged valid
     * address is sent, a changed or invalid one goes to the server, and an empty house on a
     * non-POI is marked as an error. For example, in default format an unchanged valid house "10"
     * is sent without a request.
     */
    public final void validateAndFinish( final Geocode validatedGeocode )
    {
        if(Settings.getInstance().isApproximateAddressAllowed() && validatedGeocode.hasType("route"))
        {
            if(houseEmpty)
            {
                validatedGeocode.setConfirmed(true);
                // The source becomes Approximate unless it already carries one of the two
                // edit-address sources.
                if(!"Search with edit address".equalsIgnoreCase(validatedGeocode.getSource()) && !"Map with edit address".equalsIgnoreCase(validatedGeocode.getSource()))
                    validatedGeocode.setSource("Approximate");
                AddressHistory.save( validatedGeocode, Settings.getInstance().getSearchConfiguration() );
                sendResult( validatedGeocode );
            }
            else
            {
                validateAddressOnServer( validatedGeocode );
            }
        }
        else
        {
            if(!houseEmpty)
            {
                if( !validatedGeocode.isPoi() && ( hasAddressChanged( originalGeocode, validatedGeocode ) || !validatedGeocode.isValid() ) )
                {
                    validateAddressOnServer( validatedGeocode );
                }
                else
                {
                    // This local path writes history only when an entrance was entered.
                    // Server-validated addresses are saved in onLoadFinished.
                    if( !TextUtils.isEmpty( validatedGeocode.getEntrance() ) )
                    {
                        AddressHistory.save( validatedGeocode, Settings.getInstance().getSearchConfiguration() );
                    }
                    sendResult( validatedGeocode );
                }
            }
            else
            {
                if( validatedGeocode.isPoi() )
                {
                    sendResult( validatedGeocode );
                }
                else
                {
                    // The error styling stays until the next edit, when afterTextChanged restores
                    // the normal background and hint colour.
                    houseEditText.setHintTextColor( getResources().getColor( R.color.guid_c18 ) );
                    houseEditText.setBackgroundResource( R.drawable.edit_text_background_error );
                    houseEditText.requestFocus();
                }
            }
        }
    }

    @Override
    public void onEditModeChanged( Boolean editModeChanged )
    {
        // Leaving edit mode forces the plain info page for the next setPageState and re-enables
        // host notifications.
        isUnrecognizedAddress = editModeChanged;
        shouldNotifyHost = true;
        if( !editModeChanged )
        {
            pageState = PAGE_ADDRESS_INFO;
        }
    }

    @Override
    public void onMapPositionPicked( LatLng latLng )
    {
        Bundle args = new Bundle();
        args.putDouble( "paramLat", latLng.latitude );
        args.putDouble( "paramLng", latLng.longitude );

        selectedLatLng = latLng;
        // Analytics and the suppressed notification apply only in picker mode. The reverse-geocode
        // restart below runs for every pick and replaces any lookup still running.
        if( isUnrecognizedAddress )
        {
            shouldNotifyHost = false;
            if( isSearchOnMap )
            {
                AnalyticsTracker.getInstance().trackMapMoved( locationType == 1 ? Enums.ScreenSource.PICKUP.getValue() : isMandatoryDestination ? Enums.ScreenSource.MANDATORY_DESTINATION.getValue() : Enums.ScreenSource.DESTINATION.getValue(),
                        Double.toString( latLng.latitude ), Double.toString( latLng.longitude ) );
            }
            else
            {
                AnalyticsTracker.getInstance().trackPickMapMoved();
            }
        }

        getLoaderManager().restartLoader( LOADER_ADDRESS_GEOCODING_REVERSE, args, this );
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count )
    {
    }

    @Override
    public void onLoadFinished( Loader<LoaderResult> resultLoader, LoaderResult data )
    {
        // The loader is destroyed first, so LoaderManager does not deliver the same cached result
        // again when callbacks reattach.
        getLoaderManager().destroyLoader( resultLoader.getId() );
        hideProgress();
        if( resultLoader.getId() == LOADER_ADDRESS_VALIDATION )
        {
            if( data != null && data.getError() == null )
            {
                ArrayList<Geocode> addresses = (ArrayList<Geocode>) data.getData();
                // On success, a clone of the current geocode is saved as confirmed, validated and
                // verified before the matches are examined.
                final Geocode newGeocode = geocode.clone();
                newGeocode.setConfirmed(true);
                newGeocode.setValidated(true);
                newGeocode.setVerified(true);
                AddressHistory.save( newGeocode, Settings.getInstance().getSearchConfiguration() );
                if( addresses != null && addresses.size() > 0 )
                {
                    // The entrance and additional info typed by the user are carried onto every
                    // returned match and saved to history, because the server result does not
                    // include them.
                    if(!TextUtils.isEmpty( geocode.getEntrance() ) || !TextUtils.isEmpty( geocode.getAdditionalInfo() ) )
                    {
                        for( Geocode updateGeocode : addresses )
                        {
                            updateGeocode.setAdditionalInfo( !TextUtils.isEmpty( geocode.getAdditionalInfo() ) ? geocode.getAdditionalInfo() : "" );
                            updateGeocode.setEntrance( !TextUtils.isEmpty( geocode.getEntrance() ) ? geocode.getEntrance() : "" );
                            AddressHistory.save( updateGeocode, Settings.getInstance().getSearchConfiguration() );
                        }
                    }

                    // When the top match is the same address, it is sent directly. Posting delays
                    // sendResult until onLoadFinished has returned, and the map source tag is kept
                    // when the original had it.
                    if( addresses.get( 0 ).isSameAddress( geocode ) )
                    {
                        final Geocode top = addresses.get( 0 );
                        top.setConfirmed(true);

                        new Handler().post( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if("Map with edit address".equalsIgnoreCase(originalGeocode.getSource()))
                                   top.setSource("Map with edit address");
                                sendResult( top );
                            }
                        } );
                    }
                    else
                    {
                        // Different matches open the did-you-mean dialog, titled from settings
                        // text when present. This fragment becomes both of its listeners.
                        didYouMeanDialog = DialogHelper.showDidYouMeanDialog( getChildFragmentManager(), new Handler(),
                                !TextUtils.isEmpty(Settings.getInstance().getTexts().getDidYouMeanTitle()) ? Settings.getInstance().getTexts().getDidYouMeanTitle() : getString( R.string.list_pop_up_title_did_you_mean ),
                                addresses,
                                getString( R.string.general_pop_up_dialog_btn_cancel ), "edit_address_screen" );
                        didYouMeanDialog.setListener( this );
                        didYouMeanDialog.setAddressListener( this );
                    }
                }
                else
                {
                    // No matches returns to the picker when approximate addresses are allowed,
                    // otherwise an invalid-address message is shown.
                    if( Settings.getInstance().isApproximateAddressAllowed() )
                    {
                        revertToOriginal();
                    }
                    else
                    {
                        DialogHelper.showMessageDialog( getChildFragmentManager(), new Handler(),
                                getString( R.string.general_pop_up_title_invalid_address ),
                                getString( R.string.general_pop_up_body_invalid_address ),
                                getString( R.string.general_pop_up_dialog_btn_ok ), null,
                                (LegacyBaseMapActivity) getActivity() );
                    }
                }
            }
            else if( data != null && !data.isErrorHandled() )
            {
                // An unhandled error shows the message without a title. A null result shows
                // nothing.
                DialogHelper.showMessageDialog( getChildFragmentManager(), new Handler(),
                        null,
                        getString( R.string.general_pop_up_body_invalid_address ),
                        getString( R.string.general_pop_up_dialog_btn_ok ), null,
                        (LegacyBaseMapActivity) getActivity() );
            }
        }
        else if( resultLoader.getId() == LOADER_ADDRESS_GEOCODING_REVERSE )
        {
            Geocode tempGeocode = (Geocode) data.getData();
            sourceIsSearch = false;
            if( data != null && data.getError() == null && data.getData() != null )
            {
                // In the favorite flow the result is wrapped and takes its favorite fields from
                // originalGeocode, which must then be a FavoriteGeocode.
                if( isFavoriteFlow )
                {
                    tempGeocode = new FavoriteGeocode( tempGeocode );
                    ((FavoriteGeocode) tempGeocode).copyFavoriteFields( (FavoriteGeocode) originalGeocode );
                }
                this.geocode = tempGeocode;

                if( selectedLatLng != null )
                {
                    this.geocode.setLatitude( selectedLatLng.latitude );
                    this.geocode.setLongitude( selectedLatLng.longitude );
                }
                // originalGeocode is a separate snapshot, so later field edits change only geocode.
                originalGeocode = tempGeocode.clone();

                // The page is set before refreshView, so refreshView draws the picker or the
                // fields according to the new page.
                if( tempGeocode.isPoi() && !isUnrecognizedAddress )
                {
                    setPageState( PAGE_ADDRESS_INFO_POI );
                }
                else
                {
                    if( isUnrecognizedAddress )
                    {
                        setPageState( PAGE_UNRECOGNIZED_ADDRESS );
                    }
                    else
                    {
                        setPageState( PAGE_ADDRESS_INFO );
                    }
                }
                refreshView( tempGeocode );
            }
            else
            {
                // A failed or empty lookup switches to the no-address page and keeps the previous
                // geocode.
                setPageState( PAGE_NO_ADDRESS );
            }
        }
    }

    @Override
    public void onLoaderReset( Loader<LoaderResult> resultLoader )
    {

    }

    @Override
    public void onDidYouMeanDismissed( DidYouMeanFragmentDialog dialog )
    {
        AnalyticsTracker.getInstance().trackDidYouMeanCancelled("edit_address_screen");
        // Cancelling only dismisses the dialog. The address and page stay as they were.
        didYouMeanDialog.dismiss();
    }

    /**
     * Returns views that already exist in the pager's layout, chosen by position, instead of
     * inflating pages.
     */
    public class AddressPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem( ViewGroup container, int position )
        {
            int id = 0;
            switch( position )
            {
                case PAGE_ADDRESS_INFO:
                    id = R.id.page_address_info;
                    break;

                case PAGE_ADDRESS_INFO_POI:
                    id = R.id.page_address_info_poi;
                    break;

                case PAGE_UNRECOGNIZED_ADDRESS:
                    id = R.id.page_Unrecognized_address_info;
                    break;

                case PAGE_NO_ADDRESS:
                    id = R.id.page_no_address;
                    break;

                case PAGE_LOCATING:
                    id = R.id.page_locating;
                    break;
            }

            return container.findViewById( id );
        }

        @Override
        public boolean isViewFromObject( View view, Object object )
        {
            // instantiateItem returns the page view itself, so identity comparison matches each
            // page to its view.
            return view == (View) object;
        }

        @Override
        public int getCount()
        {
            // Must equal the number of page constants, 0 to 4.
            return 5;
        }
    }
}
