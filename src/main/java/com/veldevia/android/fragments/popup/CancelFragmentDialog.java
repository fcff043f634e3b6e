/*
 * Builds a ride-cancellation confirmation dialog whose body text, comment, layout and policy link
 * depend on a mode number and on the ride's division and cancellation-fee settings. onCreate reads
 * the ride and mode from the arguments, works out whether cancellation is enabled, and calls init,
 * which fills the text fields and flags. onCreateView picks the layout from mModeAssigned, and
 * onActivityCreated calls initUI, which binds the fields to views. The Yes, No and cancel actions
 * go to an ICancelRidePopup set with setAnonymousCallback; with none set, they just dismiss. init
 * runs only when arguments exist, so without them every text stays null.
 */
package com.veldevia.android.fragments.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.model.CancellationFee;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

public class CancelFragmentDialog extends DialogFragment {

    /**
     * Mode number from the arguments. init reads 1 through 4, and initUI reads 6; any other value
     * takes init's fallback branches.
     */
    protected int mCurrentMode;
    /**
     * True only when the ride's division enables cancellation and, for a future order, also
     * enables future cancellation.
     */
    protected boolean mModeCancellationEnable;
    /**
     * Handed to the positive callback. init sets it in the mode 3 free window and in the
     * disabled-cancellation branches for modes 3 and 4.
     */
    protected boolean mModeCancelReason;
    /**
     * Starts true in onCreate. Only the mode 3 free window clears it, and while it stays true
     * initUI may append the first-grace no-fee sentence.
     */
    protected boolean mModeCancellationAfterThreshold;
    /**
     * Chooses the driver-assigned layout and enables the comment and policy section in initUI.
     */
    protected boolean mModeAssigned;
    protected Ride mRide;
    protected String mNegativeButton;
    protected String mPositiveButton;
    protected String mComment;
    protected String mTitle;
    protected String mText;
    protected ICancelRidePopup activityCallback;
    protected boolean isILMode;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Commits while allowing state loss, so the dialog can still be added after the
            // activity saved its state. An IllegalStateException is swallowed and nothing is
            // shown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException iE) {
            //the dialog is not shown if the transaction cannot be committed
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setAnonymousCallback(ICancelRidePopup generalPopup) {
        activityCallback = generalPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        if (getArguments() != null) {
            //get params
            mRide = (Ride) getArguments().getSerializable("ride");
            mCurrentMode = getArguments().getInt("current_mode");
            // Reset to true on each creation, before init may clear it.
            mModeCancellationAfterThreshold = true;
            // Example: division enabled, future order, future cancellation disabled gives false,
            // so modes 3 and 4 use the disabled-cancellation branches.
            mModeCancellationEnable = mRide != null &&
                    mRide.getRideDivision() != null &&
                    //if division supports cancellation
                    mRide.getRideDivision().isCancellationEnabled() &&
                    //if order is not future, or we can cancel future order
                    (!mRide.isFutureOrder() || mRide.getRideDivision().isCancellationFutureEnabled());
            isILMode = Settings.getInstance().isIsrael();
            init();
        }
    }

    private void init() {

        // Modes 1 and 2 are checked before mModeCancellationEnable, so they get the pre-assigned
        // text whether or not cancellation is enabled.
        if (mCurrentMode == 2) {
            //Mode 2
            mText = getString(R.string.cancel_ride_popup_pre_assigned_body);
        } else if (mCurrentMode == 1) {
            //Mode 1
            mText = getString(R.string.cancel_ride_popup_pre_assigned_body);
        } else if (mModeCancellationEnable) {
            //Cancellation modes
            CancellationFee pCancellationFee = Settings.getInstance().getCancellationFee();
            if (mCurrentMode == 3) {
                //Mode 3
                mModeAssigned = true;
                //If current ride is future order
                if (mRide.isFutureOrder()) {
                    mModeAssigned = true;
                    mText = getString(R.string.cancel_ride_popup_future_driver_reserved_body);
                    mComment = getString((isILMode ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL :
                            R.string.cancel_ride_popup_future_driver_reserved_comment1),
                            pCancellationFee.getFutureThresholdMinutes());
                } else {
                    //Actual order
                    double etaInMin = (mRide == null) ? 0.0F : mRide.getEtaInSec() / 60.0F;
                    mText = etaInMin <= 1.0 ?
                            getString(R.string.cancel_ride_popup_driver_on_the_way_body_seconds) :
                            getString(R.string.cancel_ride_popup_driver_on_the_way_body_minute, String.valueOf((int) etaInMin));

                    // Elapsed seconds since the driver was assigned, compared directly with
                    // getThreshold(). Example: assigned 90 s ago with a threshold of 120 falls in
                    // the free window.
                    float diff = (float) (TimeUtils.getCalendar().getTimeInMillis() - mRide.getDriverAssignedAt().getTime()) / 1000.0f;


                    // Inside the window, the no-fee comment is shown, the reason flag is set, and
                    // the grace sentence is suppressed. Otherwise the with-fee comment is used.
                    boolean isInitialFree = diff < pCancellationFee.getThreshold();

                    if (isInitialFree) {
                        mModeCancelReason = true;
                        mModeCancellationAfterThreshold = false;
                        mComment = getString((isILMode ? R.string.cancel_ride_popup_post_order_comment1_no_fee_IL :
                                R.string.cancel_ride_popup_post_order_comment1_no_fee), pCancellationFee.getThresholdMinutes());
                    } else {
                        mComment = getString((isILMode ? R.string.cancel_ride_popup_post_order_comment1_with_fee_IL :
                                R.string.cancel_ride_popup_post_order_comment1_with_fee), pCancellationFee.getThresholdMinutes());
                    }
                }
            } else if (mCurrentMode == 4) {
                // Mode 4
                mModeAssigned = true;
                mText = getString(R.string.cancel_ride_popup_driver_arrived_body);

                if (mRide.isFutureOrder()) {
                    mComment = getString((isILMode ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL :
                            R.string.cancel_ride_popup_future_driver_reserved_comment1),
                            pCancellationFee.getFutureThresholdMinutes());
                } else {
                    mComment = getString((isILMode ? R.string.cancel_ride_popup_post_order_comment1_with_fee_IL :
                            R.string.cancel_ride_popup_post_order_comment1_with_fee), pCancellationFee.getThresholdMinutes());
                }

            } else {
                // For the remaining modes with cancellation enabled: seconds until the scheduled
                // time. Example: 3600 s left with a future threshold of 1800 counts as free, and
                // so does any ride without a driver.
                float diff = (float) (mRide.getScheduleAtDate().getTime() - TimeUtils.getCalendar().getTimeInMillis()) / 1000.0f;
                boolean pIsInitialFree = diff >= pCancellationFee.getFutureThreshold();
                if (pIsInitialFree || mRide.getDriver() == null) { // Not yet - Free
                    mText = getString(R.string.cancel_ride_popup_future_body);
                } else if (!pIsInitialFree || mRide.getDriver() != null) {

                    // Reached only when the ride is inside the future threshold and has a driver.
                    mModeAssigned = true;
                    mText = getString(R.string.cancel_ride_popup_future_driver_reserved_body);
                    mComment = getString((isILMode ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL :
                            R.string.cancel_ride_popup_future_driver_reserved_comment1),
                            pCancellationFee.getFutureThresholdMinutes());
                }
            }
        } else if (mCurrentMode == 3) {
            //Mode 3
            mModeAssigned = true;
            mModeCancelReason = true;
            double etaInMin = (mRide == null) ? 0.0F : mRide.getEtaInSec() / 60.0F;
            mText = etaInMin <= 1.0 ?
                    getString(R.string.cancel_ride_popup_driver_on_the_way_body_seconds) :
                    getString(R.string.cancel_ride_popup_driver_on_the_way_body_minute, String.valueOf((int) etaInMin));
            mComment = getString(R.string.cancel_ride_popup_post_order_comment1_disable);
        } else if (mCurrentMode == 4) {
            // Mode == 4
            mModeCancelReason = true;
            mModeAssigned = true;
            mText = getString(R.string.cancel_ride_popup_driver_arrived_body);
            mComment = getString(R.string.cancel_ride_popup_post_order_comment1_disable);

        } else {
            // mode = all rest
            mText = getString(R.string.cancel_ride_popup_future_body);
        }
        // Runs for every mode, so mRide and its division must be non-null even in modes 1 and 2.
        mTitle = mRide.getRideDivision().getMessages().getCancellationDialogTitle();
        mPositiveButton = getString(R.string.general_pop_up_dialog_btn_yes);
        mNegativeButton = getString(R.string.general_pop_up_dialog_btn_no);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Depends on init having already run in onCreate.
        if (mModeAssigned) {
            v = inflater.inflate(R.layout.cancel_ride_driver_assign, container, false);
        } else {
            v = inflater.inflate(R.layout.cancel_ride_no_driver, container, false);
        }
        //consume all touches on the dialog view
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        initUI();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (activityCallback != null)
            activityCallback.onPopupNegativeClickListener(this);
        else
            dismiss();
    }

    /**
     * Each empty text hides its view, and a missing Yes or No button also hides the shared
     * divider.
     */
    private void initUI() {
        //Init title
        if (!TextUtils.isEmpty(mTitle))
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(StringUtils.capitalizeFirstLetters(mTitle));
        else
            getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);

        //Init body
        if (!TextUtils.isEmpty(mText))
            ((TextView) getView().findViewById(R.id.lbl_body)).setText(Html.fromHtml(mText));
        else
            getView().findViewById(R.id.lbl_body).setVisibility(View.GONE);

        //Init positive button
        if (!TextUtils.isEmpty(mPositiveButton)) {
            ((TextView) getView().findViewById(R.id.btn_yes)).setText(mPositiveButton);
            getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityCallback != null)
                        activityCallback.onPopupPositiveClickListener(CancelFragmentDialog.this, mModeCancelReason);
                    else
                        dismiss();
                }
            });
        } else {
            getView().findViewById(R.id.btn_yes).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        //Init negative button
        if (!TextUtils.isEmpty(mNegativeButton)) {
            ((TextView) getView().findViewById(R.id.btn_no)).setText(mNegativeButton);
            getView().findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityCallback != null)
                        activityCallback.onPopupNegativeClickListener(CancelFragmentDialog.this);
                    else
                        dismiss();
                }
            });
        } else {
            getView().findViewById(R.id.btn_no).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        //in mode 6, hide the heart image
        if (mCurrentMode == 6 &&
                getView().findViewById(R.id.img_heart) != null) {
            getView().findViewById(R.id.img_heart).setVisibility(View.GONE);
        }

        if (mModeAssigned) {
            if (!TextUtils.isEmpty(mComment)) {
                ((TextView) getView().findViewById(R.id.lbl_comment)).setText(mComment);
            } else {
                getView().findViewById(R.id.lbl_comment).setVisibility(View.GONE);
            }

            if (mModeCancellationEnable) {
                // The grace sentence is appended only for a first-grace ride outside the free
                // window.
                if (mRide.isFirstGrace() && mModeCancellationAfterThreshold) {
                    ((TextView) getView().findViewById(R.id.lbl_comment)).append(" " + getString((isILMode ? R.string.cancel_ride_popup_post_order_comment2_no_fee_IL :
                            R.string.cancel_ride_popup_post_order_comment2_no_fee)));
                }

                //Init policy
                TextView lblPolicy = (TextView) getView().findViewById(R.id.lbl_policy);
                lblPolicy.setVisibility(View.VISIBLE);
                lblPolicy.setText(Html.fromHtml(getString((isILMode ? R.string.cancel_ride_popup_policy_IL :
                        R.string.cancel_ride_popup_policy))));

                lblPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the cancellation policy screen, passing the policy URL from the
                        // fee settings as PARAM_URL.
                        Intent browserIntent = new Intent(getActivity(), CancellationPolicyActivityLegacy.class);
                        browserIntent.putExtra("PARAM_URL", Settings.getInstance().getCancellationFee().getPolicyUrl());
                        startActivity(browserIntent);
                    }
                });
            }
        }
    }


}
