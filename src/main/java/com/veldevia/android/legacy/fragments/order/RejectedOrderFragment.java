/*
 * Shows an order that was not accepted, in one of two layouts picked by the type argument. Type 1
 * shows a no-taxi view with a close button; any other value shows a busy view with a try-again
 * button and a way to pick another car division. Depending on AppConfig, the busy view shows
 * either the class image or an embedded division picker. Picks arrive as CarClassSelectedEvent
 * through the EventBus, registered in onAttach and unregistered in onDetach. The latest pick is
 * stored and, on try again, decides whether the host retries with a new division or retries
 * unchanged.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.redesign.ui.gettogether.GettTogetherMapDivisionPickerFragment;
import com.squareup.picasso.Picasso;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.CarClassSelectedEvent;
import unnamed.EventBus;
import com.squareup.picasso.RequestCreator;
import unnamed.RejectedOrderListener;
import unnamed.Subscribe;

/**
 * Shows a rejected order and lets the user close it or try again, optionally with another car division.
 */
public class RejectedOrderFragment extends BaseFragment {

	public RejectedOrderListener callback;
	public int type;
	public Ride ride;
	public CarClass carDivision;
	public CarClass selectedDivision;

	public GettTogetherMapDivisionPickerFragment divisionPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so ride, type and the chosen division survive configuration changes without
		// reading the arguments again.
		setRetainInstance(true);
		// Without PARAM_ORDER the fields stay null and type stays 0, which selects the busy
		// layout.
		if (getArguments() == null || !getArguments().containsKey("PARAM_ORDER")) {
			return;
		}
		ride = (Ride) getArguments().getSerializable("PARAM_ORDER");
		carDivision = ride.getDivision();
		// Both start as the ride's own division; only a CarClassSelectedEvent changes
		// selectedDivision.
		selectedDivision = carDivision;
		type = getArguments().getInt("PARAM_TYPE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = null;
		if (type == 1) {
			result = inflater.inflate(R.layout.no_taxi_available_fragment, container, false);
		} else {
			result = inflater.inflate(R.layout.we_are_busy_fragment, container, false);
		}
		return result;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof RejectedOrderListener) {
			callback = (RejectedOrderListener) context;
		}
		// Registering at attach means events can arrive before the view exists, which is why
		// setTryAgainText checks getView().
		EventBus.register(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (type == 1) {
			// The no-taxi path only switches the host into no-taxi mode; no division content is
			// built.
			callback.setNoTaxiMode(true);
		} else {
			initContent();
		}
		setupButtons();
	}

	public final void initContent() {

		if (AppConfig.getInstance().usesCarClasses()) {
			getView().findViewById(R.id.division_containar).setVisibility(View.GONE);
			getView().findViewById(R.id.class_img).setVisibility(View.VISIBLE);

			// Load the class image over HTTPS.
			String imageUrl = carDivision.getIconUrl() != null ? carDivision.getIconUrl().replace("http://", "https://") : carDivision.getIconUrl();

			// imageUrl is null when the division has no icon URL, and the conditional only avoids
			// calling replace on it; the error drawable is used if the load fails.
			RequestCreator request = Picasso.get().load(imageUrl);
			request.error(R.drawable.ic_undefined_class);
			request.into((ImageView) getView().findViewById(R.id.class_img));

		} else {

			getView().findViewById(R.id.class_img).setVisibility(View.GONE);
			getView().findViewById(R.id.division_containar).setVisibility(View.VISIBLE);

			divisionPicker = (GettTogetherMapDivisionPickerFragment) Fragment.instantiate(getActivity().getApplicationContext(), GettTogetherMapDivisionPickerFragment.class.getName());
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_layout, divisionPicker, "MapDivisionPickerFragment")
					.commitAllowingStateLoss();

			// Runs the replace at once so the picker is attached before onStart calls
			// applyCarClassSelection and setLocation on it.
			getChildFragmentManager().executePendingTransactions();
		}
	}

	public final void setupButtons() {
		if (type == 1) {
			getView().findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.onRejectedOrderClosed();
				}
			});
		} else {

			((TextView)getView().findViewById(R.id.lbl_title)).setText(carDivision.getMessages().getRejectedBottomSheetHeader());
			((TextView)getView().findViewById(R.id.lbl_subtitle)).setText(carDivision.getMessages().getRejectedBottomSheetBody());

			getView().findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Compares ids rather than objects, so picking the original division again
					// counts as no change and retries the same order.
					boolean divisionChanged = carDivision.getId() != selectedDivision.getId();
					if (divisionChanged) {
						callback.retryWithDivision(ride, selectedDivision);
					} else {
						callback.retryOrder(ride, false);
					}
				}
			});
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.unregister(this);
	}

	@Subscribe
	public void onDivisionSelected(CarClassSelectedEvent event) {
		// Picking the ride's own division restores the plain label; a different one is tracked,
		// and the button text is built with that class's name.
		if (carDivision.getId() == event.getCarClass().getId()) {
			setTryAgainText(getString(R.string.WeAreBusy_btn_try_again));
		} else {
			AnalyticsTracker.getInstance().trackDivisionChange(ride);
			setTryAgainText(getString(R.string.WeAreBusy_btn_try_again_different, event.getCarClass().getName()));
		}
		// Stored after the label is set; the try-again click reads it.
		selectedDivision = event.getCarClass();
	}

	public final void setTryAgainText(String string) {
		if (getView() != null) {
			((TextView) getView().findViewById(R.id.btn_try_again)).setText(string);
		}
	}


	/**
	 * Changes the destination on the retained ride, so a later retry passes the updated location;
	 * does nothing when no ride was given.
	 */
	public void updateRideGeocode(Geocode city) {
		if (ride != null) {
			ride.setDestinationLocation(city);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Same condition under which initContent created divisionPicker, so the picker is touched
		// only when it exists; running on every start reapplies the ride's own division to it.
		if (type != 1 && !AppConfig.getInstance().usesCarClasses()) {
			divisionPicker.applyCarClassSelection(ride.getDivision(), ride.isBusiness(), false, false, true);
			divisionPicker.setLocation(ride.getPickup().getLatLng(), ride.isBusiness());
		}
	}

}
