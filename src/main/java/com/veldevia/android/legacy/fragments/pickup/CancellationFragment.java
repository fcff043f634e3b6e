/*
 * Shows the reasons a rider can pick when cancelling a ride, under a header that explains any
 * cancellation fee. onCreate reads the ride and the cancel order response from the arguments, and
 * onActivityCreated builds the toolbar and the reason rows from them. Each row's view id is its
 * reason code, so a click hands that code and the ride to the listener taken from the host, or
 * closes the host when there is no listener. The close menu item closes the whole host, while
 * close() pops only this fragment's back-stack entry.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.CancellationHost;
import unnamed.CancellationListener;
import unnamed.CancellationReason;
import unnamed.Callback;
import unnamed.PhoneDialer;

public class CancellationFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    public CancellationListener listener;
    public CancelOrderResponse cancelResponse;
    public Toolbar toolbar;
    public Ride ride;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (listener != null) { // do not override the listener
            return;
        }

        // Hosts that implement CancellationHost supply the listener. Any other context leaves it
        // null, and reason clicks then close the host.
        if (context instanceof CancellationHost) {
            CancellationListener listenerCallback = ((CancellationHost) context).getCancellationListener();
            if (listenerCallback != null) {
                // The host's cancellation listener is kept as this fragment's listener.
                this.listener = listenerCallback;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        populateReasons();
    }

    public final void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationContentDescription(R.string.Close);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.generic_close_menu);
    }

    public final void populateReasons() {
        // The screen is tracked before the rows are built, with the fee description included when
        // a cancel response is present.
        AnalyticsTracker.getInstance().trackCancellation(getRide(this), cancelResponse != null ? cancelResponse.getFeeDescription() : null);
        List<Integer> lCancelOrder = Settings.getInstance().getCancelReasonOrder();
        List<CancellationReason> reasons = new ArrayList<>();

        // A null or empty order from settings falls back to codes 3, 4, 0 and 2 in random order,
        // so each showing can list them differently.
        if (lCancelOrder == null || lCancelOrder.size() == 0) {
            lCancelOrder = new ArrayList<Integer>() {{
                add(3);
                add(4);
                add(0);
                add(2);
            }};

            Collections.shuffle(lCancelOrder);
        }

        // Codes without a mapping in reasonForCode are dropped; for example, a stored order of 1,
        // 3, 0 produces rows for 3 and 0 only.
        for (Integer code : lCancelOrder) {
            CancellationReason reason = reasonForCode(code);
            if (reason != null) {
                reasons.add(reason);
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the rows were built
                // is still used.
                if (CancellationFragment.getListener(CancellationFragment.this) != null) {
                    CancellationFragment.getListener(CancellationFragment.this).onReasonClicked(v.getId(), CancellationFragment.getRide(CancellationFragment.this));
                } else {
                    closeHost();
                }
            }
        };

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout reasonHolder = (LinearLayout) getView().findViewById(R.id.reasons_root);
        TextView reasonItem;
        for (CancellationReason reason : reasons) {
            reasonItem = (TextView) inflater.inflate(R.layout.cancellation_reason_item, reasonHolder, false);
            reasonItem.setText(Enums.CancellationReason.getCancellationReasonText(reason.getCode(), getContext()));
            // The reason code doubles as the row's view id, which is how onClick recovers it
            // through v.getId().
            reasonItem.setId(reason.getCode());
            reasonItem.setOnClickListener(listener);

            reasonHolder.addView(reasonItem);
        }

        // With a fee, the header uses the response's title and description, picks the policy text
        // by whether the locale is Israel, and makes the policy line open the policy page. Without
        // a fee, the policy line is hidden and fixed no-fee texts are shown.
        if (cancelResponse != null && cancelResponse.hasFee()) {
            ((TextView) getView().findViewById(R.id.lbl_cancel_fee_title)).setText(cancelResponse.getFeeTitle());
            ((TextView) getView().findViewById(R.id.lbl_cancel_fee_subtitle)).setText(cancelResponse.getFeeDescription());
            ((TextView) getView().findViewById(R.id.lbl_cancel_fee_policy)).setText(Html.fromHtml(getString(ApplicationSettings.getInstance().isIsraelLocale() ? R.string.cancellation_reason_policy_IL : R.string.cancellation_reason_policy)));
            getView().findViewById(R.id.lbl_cancel_fee_policy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackPolicyClick(getRide(CancellationFragment.this));
                    Intent i = new Intent(getActivity(), CancellationPolicyActivityLegacy.class);
                    // The policy URL comes from settings, not from the cancel response.
                    i.putExtra("PARAM_URL", Settings.getInstance().getCancellationPolicyUrl());
                    startActivity(i);
                }
            });

        } else {
            getView().findViewById(R.id.lbl_cancel_fee_policy).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.lbl_cancel_fee_title)).setText(R.string.cancellation_reason_title_no_fee);
            ((TextView) getView().findViewById(R.id.lbl_cancel_fee_subtitle)).setText(R.string.cancellation_reason_subtitle_no_fee);
        }
    }

    public final CancellationReason reasonForCode(Integer code) {
        // The Integer is unboxed by the switch, so a null entry in the order list throws
        // NullPointerException.
        switch (code) {
            case 0:
                return new CancellationReason(0);
            case 2:
                return new CancellationReason(2);
            case 3:
                return new CancellationReason(3);
            case 4:
                return new CancellationReason(4);
        }

        return null;
    }

    public void closeHost() {
        PhoneDialer.closeActivity(getActivity());
    }

    /** Closes this panel alone (back past its back-stack entry, which its host adds under its tag); the host stays. */
    public void close() {
        if (isAdded()) {
            // getParentFragmentManager throws when the fragment is not associated with a manager,
            // hence the isAdded guard.
            getParentFragmentManager().popBackStack(getTag(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * These static accessors read the fields on behalf of the anonymous click listeners.
     */
    public static CancellationListener getListener(CancellationFragment cancellationFragment) {
        return cancellationFragment.listener;
    }

    public static Ride getRide(CancellationFragment cancellationFragment) {
        return cancellationFragment.ride;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cancellation_reason_fragment, container, false);

        v.setOnTouchListener(new View.OnTouchListener() { // consume touches so they don't reach the views below
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null: the no-fee header is shown, and a null ride
        // goes to tracking and to the listener.
        if (getArguments() != null) {
            cancelResponse = (CancelOrderResponse) getArguments().getSerializable("CANCEL_RIDE_RESPONSE");
            ride = (Ride) getArguments().getSerializable("PARAM_RIDE");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unlike close(), the close menu item closes the host activity through closeHost.
        if (item.getItemId() == R.id.menu_close) {
            closeHost();
            return true;
        }
        return false;
    }
}
