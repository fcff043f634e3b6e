/*
 * Shows the screen for a rejected ride in one of two forms, chosen by the "PARAM_TYPE" argument.
 * Type 1 inflates a no-taxi layout with a close button. Any other type inflates a busy layout that
 * embeds a MapDivisionPickerFragment as a child, so the user can retry with the same car division
 * or a different one. The Ride comes from "PARAM_ORDER" in onCreate. The picker is created in
 * onActivityCreated and set up in onStart. Each DivisionSelectedEvent from the event bus updates
 * selectedDivision, and the try-again button compares it with the original division to pick which
 * host callback runs.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.pickup.MapDivisionPickerFragment;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.mixpanel.MixpanelUtils;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import unnamed.EventBus;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import unnamed.Subscribe;

import java.lang.reflect.Field;

public class RejectedOrderFragment extends BaseFragment {

    private Ride mRide;
    /**
     * Set only when the host activity implements IWeAreBusy; the buttons and onActivityCreated
     * call it directly, so the host must implement it.
     */
    private IWeAreBusy activityCallback;
    /**
     * The ride's division as received; it stays fixed as the reference for both comparisons
     * against a newly selected division.
     */
    private CarDivision originalCarDivision;
    /**
     * Starts as the same object as originalCarDivision and is replaced on each
     * DivisionSelectedEvent.
     */
    private CarDivision selectedDivision;
    /**
     * Created only for screen types other than 1, so it stays null on the no-taxi screen.
     */
    private MapDivisionPickerFragment mapDivisionPickerFragment;
    /**
     * 1 selects the no-taxi screen and any other value the busy screen; it stays 0 when no
     * arguments were given.
     */
    private int screenType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IWeAreBusy) {
            activityCallback = (IWeAreBusy) activity;
        }

        // Registered here and unregistered in onDetach, so division events reach this fragment
        // only while it is attached.
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);

        // Clear the child fragment manager so it is not reused after detach
        try {
            // If the Fragment class has no field by this name, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onActivityCreated, so on the busy screen the picker already exists
        // here; it is given the ride's division and business flag, then the pickup position.
        if (screenType != 1)
        {
            mapDivisionPickerFragment.selectDivisionFiltered(mRide.getRideDivision(), mRide.isBusiness(),false,false,true);
            mapDivisionPickerFragment.setPickupLocation(mRide.getPickupLocation().getLatLng(), mRide.isBusiness());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance skips onCreate when the activity is recreated, so mRide and both
        // divisions survive configuration changes.
        setRetainInstance(true);

        // Without "PARAM_ORDER", mRide and the divisions stay null and screenType stays 0, which
        // selects the busy screen that reads them.
        if (getArguments() != null && getArguments().containsKey("PARAM_ORDER")) {
            mRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
            originalCarDivision = selectedDivision = mRide.getRideDivision();
            screenType = getArguments().getInt("PARAM_TYPE");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (screenType == 1)
            return inflater.inflate(R.layout.no_taxi_available_fragment, container, false);
        else
            return inflater.inflate(R.layout.we_are_busy_fragment, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(screenType == 1) {
            MixPanelNew.Instance().eventRejected(mRide, "No taxis in the area");
            activityCallback.invalidateOptionMenu(true);
        } else {
            MixPanelNew.Instance().eventRejected(mRide, "All taxis are busy");
            // The picker is placed into R.id.fragment_layout, which exists only in the busy layout
            // inflated in onCreateView.
            initMapDivisionPickerFragment();
        }

        initUI();
    }


    private void initMapDivisionPickerFragment() {
        mapDivisionPickerFragment = (MapDivisionPickerFragment) Fragment.instantiate(
            getActivity().getApplicationContext(), MapDivisionPickerFragment.class.getName());
        // commitAllowingStateLoss does not throw if state was already saved, and
        // executePendingTransactions adds the picker right away so onStart can call it.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_layout, mapDivisionPickerFragment,
                "MapDivisionPickerFragment").commitAllowingStateLoss();

        getChildFragmentManager().executePendingTransactions();
    }

    private void initUI() {
        if (screenType == 1) {
            getView().findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            activityCallback.onClosedClicked();
                        }
                    }
            );
        } else {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(
                    originalCarDivision.getMessages().getRejectedScreenHeader());
            ((TextView) getView().findViewById(R.id.lbl_subtitle)).setText(
                    originalCarDivision.getMessages().getRejectedScreenFooter());
            getView().findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The choice rests on division ids: if the original is id 3 and the
                            // user picked id 5, onTryWithDifferentClicked receives the id 5
                            // division; if the user picked id 3 again, it is a plain retry.
                            boolean isDifferentDivision = originalCarDivision.getId() != selectedDivision.getId();
                            // The analytics flag is recorded before control passes to the host.
                            MixpanelUtils.getInstance().setTryWithDifferentClass(isDifferentDivision);
                            if (isDifferentDivision)
                                activityCallback.onTryWithDifferentClicked(mRide, selectedDivision);
                            else
                                activityCallback.onTryAgainClicked(mRide);
                        }
                    }
            );
        }
    }

    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        // Picking the original division again restores the plain label; any other division shows
        // its name in the label and sends an analytics event.
        if (originalCarDivision.getId() == event.getCarDivision().getId()) {
            ((TextView) getView().findViewById(R.id.btn_try_again)).setText(
                    R.string.WeAreBusy_btn_try_again);
        } else {
            ClientEvents.getInstance().eventNoTaxisScreenClassSelectorTapDifferentClass(mRide);
            ((TextView) getView().findViewById(R.id.btn_try_again)).setText(
                    getString(R.string.WeAreBusy_btn_try_again_different,
                            event.getCarDivision().getName()));
        }

        // Stored after the label update and read by the next try-again click.
        selectedDivision = event.getCarDivision();
    }

    /**
     * Changes the ride object that the try-again callbacks later pass to the host; does nothing
     * before a ride was read.
     */
    public void onDestinationUpdated(Geocode newDestination) {
        if (mRide != null) {
            mRide.setDestinationLocation(newDestination);
        }
    }

}
