/*
 * Shows the fixed-price intercity tariffs for one pickup address and lets the rider pick one to
 * order. loadCityTariffs restarts a loader built from the current pickup, schedule time, division
 * id and corporate flag. onLoadFinished passes a good result to applyCityTariffs, which fills the
 * list and wires the row click that opens a price dialog. Confirming the dialog goes through
 * onFixedPriceConfirmed to the host activity, or, when the pickup is not valid, asks the host to
 * edit it and finishes later in onPickupValidationDone. The host must implement IFixedPrice, and
 * the fields behind each request are saved to and restored from instance state.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.CustomAdapter;
import com.veldevia.android.controls.ICellRenderer;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.fragments.popup.FixedPriceFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.loaders.InterCityTariffsLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.InterCityTariffsHolder;
import com.veldevia.android.model.LoaderResponse;
import unnamed.EventBus;
import com.veldevia.android.otto.events.DivisionInfoCollapseEvent;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import com.veldevia.android.otto.events.RideTypeEvent;
import com.veldevia.android.settings.DivisionManager;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.TimeUtils;
import unnamed.Subscribe;

import java.util.List;

/**
 * Loads fix price inter city tariffs<br/>
 * Parses the input into the ListView<br/>
 */
public class FixedPriceILFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * The only loader id; onCreateLoader and both branches of onLoadFinished switch on it.
     */
    private static final int INTERCITY_TARIFFS_LOADER_ID = 0;

    private CustomAdapter<FixPriceEntity> mAdapter;
    /**
     * Set only when confirmation needs a pickup edit first; onPickupValidationDone reads it later
     * to build the destination.
     */
    private FixPriceEntity selectedFixPriceEntity;
    private ListView mListView;
    /**
     * Sent with each tariff request and used to look up the division whose address settings go to
     * the host's search and edit screens.
     */
    private int userCarDivisionId;
    /**
     * Schedule time in seconds, not milliseconds (see the division by 1000 in onActivityCreated).
     */
    private long mRideScheduleAt;
    /**
     * Last tariffs shown; kept so a restored fragment can show them without loading again.
     */
    private InterCityTariffsHolder mIntercityPriceHolder;

    /**
     * Pickup address; null or an empty first row counts as "no pickup" in hasPickupAddress.
     */
    private Geocode mAddress;
    private IFixedPrice callback;
    /**
     * Text colours for the active and inactive price column of each row.
     */
    private int mColorSelected;
    private int mColorUnselected;
    /**
     * Saved and restored under the key "isBusiness", not under its own name.
     */
    private boolean isCorporate;

    /**
     * Checks that the parent activity implement the required interface
     *
     * @param activity The parent activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so every later callback use can assume the cast works.
        if (!(activity instanceof IFixedPrice)) {
            throw new IllegalStateException("Parent activity must implement IFixedPrice interface");
        }
        callback = (IFixedPrice) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fix_price_il_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the adapter is built because the row renderer uses them for every row.
        mColorSelected = getResources().getColor(R.color.guid_c9);
        mColorUnselected = getResources().getColor(R.color.guid_c11);
        // Starts with an empty holder; on first creation this is what gets applied until the
        // loader delivers.
        mIntercityPriceHolder = new InterCityTariffsHolder();
        // Create adapter
        mAdapter = new CustomAdapter<>(getActivity(), R.layout.fix_price_il_row, new ICellRenderer<FixPriceEntity>() {

            @Override
            public void render(final FixPriceEntity fixPriceEntity, int position, View convertView) {
                TextView lblTitle = (TextView) convertView.findViewById(R.id.lbl_to);
                lblTitle.setText(fixPriceEntity.getTitle());

                TextView lblDay = (TextView) convertView.findViewById(R.id.lbl_day);
                lblDay.setText(fixPriceEntity.getPriceDay());

                TextView lblNight = (TextView) convertView.findViewById(R.id.lbl_night);
                lblNight.setText(fixPriceEntity.getPriceNight());

                if (fixPriceEntity.isDay()) {
                    lblDay.setTextColor(mColorSelected);
                    lblNight.setTextColor(mColorUnselected);
                } else {
                    lblDay.setTextColor(mColorUnselected);
                    lblNight.setTextColor(mColorSelected);
                }
            }
        });
        mListView = (ListView) getView().findViewById(R.id.list);
        // Arguments are read only on first creation; otherwise the bundle keys written in
        // onSaveInstanceState are used, so both lists of keys must stay in step.
        if (savedInstanceState == null) {
            userCarDivisionId = getArguments().getInt("PARAM_DIVISIONS_ID");
            mAddress = (Geocode) getArguments().getSerializable("PARAM_GEOCODE");
            // A plain latitude/longitude pair overrides the geocode argument
            if (getArguments().getDouble("la") > 0) {
                // Only a strictly positive latitude triggers this; a missing "lo" defaults to 0.
                mAddress = new Geocode(getArguments().getDouble("la", 0), getArguments().getDouble("lo", 0));
            }
            // Defaults to the current time; integer division truncates, so 90,500 ms becomes 90 s.
            mRideScheduleAt = getArguments().getLong("PARAM_TIMESTAMP", TimeUtils.getCalendar().getTimeInMillis()) / 1000;
            isCorporate = getArguments().getBoolean("PARAM_IS_CORPORATE", false);
            // Only a fresh fragment requests tariffs here; a restored one shows its saved holder
            // instead.
            loadCityTariffs();
        } else {
            mIntercityPriceHolder = (InterCityTariffsHolder) savedInstanceState.getSerializable("mIntercityPriceHolder");
            mAddress = (Geocode) savedInstanceState.getSerializable("mAddress");
            userCarDivisionId = savedInstanceState.getInt("userCarDivisionId");
            mRideScheduleAt = savedInstanceState.getLong("mRideScheduleAt");
            isCorporate = savedInstanceState.getBoolean("isBusiness");
        }
        // On finger-up, asks listeners to collapse the division info; returning false leaves
        // scrolling and row clicks to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_UP:
                        EventBus.getInstance().post(new DivisionInfoCollapseEvent());
                        break;
                }
                return false;
            }
        });

        // Runs on both paths so the adapter and row click listener exist before any loader result
        // arrives.
        applyCityTariffs(mIntercityPriceHolder);
        updateFixPriceUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus delivers division and ride-type events only between onStart and onStop; events
        // posted while stopped are not seen here.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onActivityCreated.
        outState.putSerializable("mIntercityPriceHolder", mIntercityPriceHolder);
        outState.putSerializable("mAddress", mAddress);
        outState.putInt("userCarDivisionId", userCarDivisionId);
        outState.putLong("mRideScheduleAt", mRideScheduleAt);
        outState.putBoolean("isBusiness", isCorporate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Parses the InterCity tariffs into the list
     *
     * @param data The InterCity tariffs data
     */
    private void applyCityTariffs(final InterCityTariffsHolder data) {
        // Stored so a later save writes the tariffs now on screen.
        mIntercityPriceHolder = data;
        final List<FixPriceEntity> fixPriceEntities = data.getEntities();
        // The listener is replaced on each apply and captures this holder to supply the screen
        // comment.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Indexes the adapter's data, which is the list passed to setData below.
                final FixPriceEntity fixPriceEntity = mAdapter.getData().get(position);
                fixPriceEntity.setComment(data.getPricesScreenComment());
                // Copies the day or night price into the charge fields, so the dialog and the host
                // get the price for the ride's time.
                if (fixPriceEntity.isDay()) {
                    fixPriceEntity.setCharge(fixPriceEntity.getPriceDay());
                    fixPriceEntity.setReferenceCharge(fixPriceEntity.getReferencePriceDay());
                } else {
                    fixPriceEntity.setCharge(fixPriceEntity.getPriceNight());
                    fixPriceEntity.setReferenceCharge(fixPriceEntity.getReferencePriceNight());
                }
                FixedPriceFragmentDialog fragmentDialog = DisplayUtils.fragmentFixedPriceDialog(getFragmentManager(), new Handler(), fixPriceEntity, getString(R.string.general_pop_up_dialog_btn_order_now), getString(R.string.general_pop_up_dialog_btn_close));
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                        // Marked as coming from this screen before it is handed on.
                        fixPriceEntity.setFromPriceScreen(true);
                        // The destination is built from the tariff itself, while the pickup is the
                        // current address.
                        onFixedPriceConfirmed(mAddress, buildPoiFromFixPrice(fixPriceEntity), fixPriceEntity);
                        MixPanelNew.Instance().eventExplorerFixedPriceClicked();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });

            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.setData(fixPriceEntities);

        // Hide the header when there are no tariffs for the selected pickup address
        if (fixPriceEntities != null && fixPriceEntities.size() == 0 && hasPickupAddress()) {
            getView().findViewById(R.id.header_group).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.header_group).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a valid pickup the host gets the choice at once; otherwise the tariff is kept and the
     * host is asked to edit the pickup, and it is expected to call onPickupValidationDone
     * afterwards.
     */
    private void onFixedPriceConfirmed(Geocode pickup, Geocode destination, FixPriceEntity fixPriceEntity) {
        // Notify parent activity
        if (pickup.isValid()) {
            callback.onFixedPriceSelected(pickup, destination, fixPriceEntity);
        } else {
            selectedFixPriceEntity = fixPriceEntity;
            callback.openEditAddressForPickupAddress(pickup, DivisionManager.getInstance().getDivisionById(userCarDivisionId).getPickupDestinationAddress(1));
        }
    }

    /**
     * True when an address exists and its first row is not empty.
     */
    private boolean hasPickupAddress() {
        return mAddress != null && !TextUtils.isEmpty(mAddress.getFirstRow());
    }

    private void loadCityTariffs() {
        // Clears the list first, so old tariffs do not stay visible while loading or after the
        // pickup is removed.
        mAdapter.setData(null);
        if (hasPickupAddress()) {
            // restartLoader drops any earlier request with this id, so the new one uses the
            // current field values read in onCreateLoader.
            getLoaderManager().restartLoader(INTERCITY_TARIFFS_LOADER_ID, null, this);
        }
    }

    /**
     * Refreshes the pickup area: both pickup views open the host's address search, the header text
     * follows the language, and the groups switch on whether a pickup exists.
     */
    private void updateFixPriceUI() {
        getView().findViewById(R.id.pickup_group).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                callback.openSearchForPickupAddress(mAddress, DivisionManager.getInstance().getDivisionById(userCarDivisionId).getPickupDestinationAddress(1));
            }
        });
        getView().findViewById(R.id.pickup_group_add).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                callback.openSearchForPickupAddress(mAddress, DivisionManager.getInstance().getDivisionById(userCarDivisionId).getPickupDestinationAddress(1));
            }
        });
        // Hebrew header
        if (Settings.getInstance().getLocaleLanguage().equalsIgnoreCase("iw")) {
            getView().findViewById(R.id.lbl_from_hebrew).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lbl_from_other).setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.lbl_from_hebrew).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.lbl_from_other).setVisibility(View.VISIBLE);
        }

        // Without a pickup only the "add" view is shown, and the header stays hidden.
        if (!hasPickupAddress()) {
            getView().findViewById(R.id.pickup_group).setVisibility(View.GONE);
            getView().findViewById(R.id.pickup_group_add).setVisibility(View.VISIBLE);
            // hide header -> pickup address not selected
            getView().findViewById(R.id.header_group).setVisibility(View.GONE);
        } else {
            // The empty view is attached only once a pickup exists, so the empty message appears
            // only after a tariff search is possible.
            mListView.setEmptyView(getView().findViewById(android.R.id.empty));
            getView().findViewById(R.id.pickup_group).setVisibility(View.VISIBLE);
            // show header -> pickup address selected
            getView().findViewById(R.id.header_group).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.pickup_group_add).setVisibility(View.GONE);
            TextView lblGroup = (TextView) getView().findViewById(R.id.lbl_pickup_row1);
            lblGroup.setText(mAddress.getFirstRow());
            lblGroup = (TextView) getView().findViewById(R.id.lbl_pickup_row2);
            lblGroup.setText(mAddress.getSecondRow());
        }
    }

    /**
     * Builds a destination at the tariff's origin coordinates, titled with the tariff title and
     * flagged as a valid POI.
     */
    private Geocode buildPoiFromFixPrice(FixPriceEntity fixPriceEntity) {
        Geocode dstAddress = new Geocode(fixPriceEntity.getOriginLatitude(), fixPriceEntity.getOriginLongitude());
        dstAddress.setTitle(fixPriceEntity.getTitle());
        dstAddress.setPoiName(fixPriceEntity.getTitle());
        dstAddress.setPoi(true);
        dstAddress.setValid(true);
        return dstAddress;
    }

    /**
     * Entry point for the host after the pickup changes: stores it, reloads tariffs and redraws
     * the pickup area.
     */
    public void onAddressChanged(Geocode pickup) {
        this.mAddress = pickup;
        loadCityTariffs();
        updateFixPriceUI();
    }

    /**
     * Second step of the invalid-pickup path: rebuilds the destination from the tariff kept in
     * onFixedPriceConfirmed and passes null as the tariff.
     */
    public void onPickupValidationDone(Geocode pickup) {
        callback.onFixedPriceSelected(pickup, buildPoiFromFixPrice(selectedFixPriceEntity), null);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Any id other than the tariff id returns null.
        Loader<LoaderResponse> loader = null;
        switch (id) {
            case INTERCITY_TARIFFS_LOADER_ID:
                // The adapter shows its loading state until onLoadFinished turns it off.
                mAdapter.setShowLoader(true);
                // mAddress is non-null here because loadCityTariffs restarts the loader only when
                // hasPickupAddress is true.
                loader = new InterCityTariffsLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), mAddress.getLatitude(), mAddress.getLongitude(), mRideScheduleAt, userCarDivisionId, isCorporate);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // The loader is destroyed as soon as its result is handled, so the same result is not
        // delivered again.
        getLoaderManager().destroyLoader(loader.getId());
        mAdapter.setShowLoader(false);
        // A null response or a signature error shows nothing; any other failure shows a
        // non-cancelable notice with the error message.
        if ((response == null || response.getThrowable() != null)) {
            if (response != null && !response.isSignatureError()) {
                switch (loader.getId()) {
                    case INTERCITY_TARIFFS_LOADER_ID:

                        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                            
                            @Override
                            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                                usedDialog.dismiss();
                                // The back stack pop is posted so it runs after the dismiss call
                                // returns, closing this screen.
                                new Handler().post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        getFragmentManager().popBackStack();
                                    }
                                });
                            }

                            @Override
                            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                                usedDialog.dismiss();
                            }
                        });
                        break;
                }
            }
        } else {
            switch (loader.getId()) {
                case INTERCITY_TARIFFS_LOADER_ID:

                    // Success replaces the list and the saved holder with the loaded tariffs.
                    applyCityTariffs((InterCityTariffsHolder) response.getData());
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        // Switches to the chosen division and reloads, which clears the list first.
        userCarDivisionId = event.getCarDivision().getId();
        loadCityTariffs();
    }

    @Subscribe
    public void onRideTypeChanged(RideTypeEvent e) {
        // XOR is true only when the flags differ: false ^ true reacts, true ^ true does nothing.
        // The flag is updated in any case, but tariffs reload only if the new type's division
        // shows estimated cost.
        if (isCorporate ^ e.isCorporate()) {
            CarDivision newTypeDivision = DivisionManager.getInstance().getSelectedDivision(e.isCorporate());
            isCorporate = e.isCorporate();
            if (newTypeDivision.isShowEstimateCost()) {
                loadCityTariffs();
            }
        }
    }
}
