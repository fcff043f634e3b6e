/*
 * Shows a coupon popup with its remaining amount, an optional expiry line and up to two buttons.
 * In onCreate the title, message, expiry template and button labels are picked from string
 * resources by the integer "type" argument. initUI then fills the views from those strings and
 * from the Coupon passed in the arguments. Clicks and cancellation go to an IGeneralPopup taken
 * from the host activity or from setAnonymousCallback, the later of the two winning. When a
 * callback is set the dialog never dismisses itself, so the callback must close it; without one,
 * every action simply dismisses.
 */
package com.veldevia.android.fragments.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.StringUtils;

public class CouponFragmentDialog extends DialogFragment {

    /**
     * Decides who closes the dialog: the callback when set, otherwise the dialog's own dismiss
     * calls.
     */
    private IGeneralPopup activityCallback;

    private String mPositiveButton;
    private String mNegativeButton;
    private String mTitle;
    private String mMessage;
    private String mExpiresTemplate;
    private Coupon mCoupon;

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the transaction is swallowed, so a failed show leaves the
        // dialog unshown instead of crashing the caller.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // the dialog is not shown if the transaction fails
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Use the host activity as callback if it implements the callback interface
        if (activity instanceof IGeneralPopup)
            activityCallback = (IGeneralPopup) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Overrides any callback set in onAttach; a later attach to an IGeneralPopup activity replaces
     * it again.
     */
    public void setAnonymousCallback(IGeneralPopup generalPopup) {
        activityCallback = generalPopup;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2131689595);
        // The "coupon" and "type" arguments are read directly; getInt yields 0 when "type" is
        // absent, which selects the first case.
        mCoupon = (Coupon) getArguments().getSerializable("coupon");
        if (mCoupon != null) {
            // Only type 1 sets a negative label; types 0 and 2 leave mNegativeButton null, so
            // initUI hides the cancel button and the "or" view.
            switch (getArguments().getInt("type")) {
                case 0:
                    mPositiveButton = getString(2131165994);
                    mTitle = getString(2131165300);
                    mMessage = getString(2131165298);
                    // For type 0, the coupon's own description replaces the default message
                    // whenever it is non-empty.
                    if (!TextUtils.isEmpty(mCoupon.getCouponDescription())) {
                        mMessage = mCoupon.getCouponDescription();
                    }
                    // The expiry template is later passed to String.format with the date string as
                    // its only argument.
                    mExpiresTemplate = getString(2131165297);
                    break;
                case 1:
                    mPositiveButton = getString(2131166003);
                    mNegativeButton = getString(2131165453);
                    mTitle = getString(2131165721);
                    mMessage = getString(2131165299);
                    mExpiresTemplate = getString(2131165296);
                    break;
                case 2:
                    mPositiveButton = getString(2131165994);
                    mTitle = getString(2131165301);
                    mMessage = getString(2131165299);
                    mExpiresTemplate = getString(2131165296);
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(2130903099, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touch events
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancellable is left at the DialogFragment default, so back presses and outside touches
        // reach onCancel below.
        setShowsDialog(true);
        initUI();
    }

    /**
     * Cancelling reports a negative action to the callback instead of dismissing; with no callback
     * it just dismisses.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (activityCallback != null) {
            activityCallback.onPopupNegativeClickListener();
        } else {
            dismiss();
        }
    }

    private void initUI() {

        //title
        ((TextView) getView().findViewById(R.id.titleText)).setText(mTitle);

        // message
        ((TextView) getView().findViewById(R.id.messageText))
                .setText(mMessage);

        // expires
        TextView expireLabel = (TextView) getView().findViewById(R.id.expiresText);
        // A zero or negative expiry date hides the expiry label entirely.
        if ((mCoupon.getExpiryDate() > 0)) {
            expireLabel.setVisibility(View.VISIBLE);

            // The date format depends on whether Settings reports the United States.
            String expireDateStr = mCoupon.getFormattedExpiryDate(Settings.getInstance().isUnitedStates());
            String expireSrt = String.format(mExpiresTemplate, expireDateStr);

            // color and bold the date inside the expiry text
            expireLabel.setText(StringUtils.applyTextWeight(StringUtils.applyTextColorStyle(
                    getActivity(), expireSrt, expireDateStr,
                    2131361880), expireDateStr, "sans-serif", Typeface.BOLD));
        } else {
            expireLabel.setVisibility(View.GONE);
        }

        // amount
        String currency = Settings.getInstance().getCouponCurrency();
        // Currencies written with a space switch the amount to multi-line layout; the same flag is
        // passed to the price builder.
        boolean breakLine = LocalizationManager.isCurrencyWithSpace(currency);

        AutoFitTextView amountText = (AutoFitTextView) getView().findViewById(R.id.amountText);
        // Single-line only when the currency takes no space, so the amount and currency may wrap
        // onto two lines otherwise.
        amountText.setSingleLine(!breakLine);
        amountText.setText(StringUtils.applyCurrencyTextSizeStyle(getActivity(),
                StringUtils.buildIntegerPriceWithCurrency(mCoupon.getRemainingAmountNumeric(),
                        currency, breakLine), currency));
        if (breakLine) {
            // A 0.9 spacing multiplier tightens the two lines that the spaced currency form can
            // produce.
            amountText.setLineSpacing(0, 0.9f);
        }


        // ok button
        if (!TextUtils.isEmpty(mPositiveButton)) {
            TextView okBtn = ((TextView) getView().findViewById(R.id.okText));
            okBtn.setText(mPositiveButton);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        activityCallback.onPopupPositiveClickListener();
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.okText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }

        // cancel button
        if (!TextUtils.isEmpty(mNegativeButton)) {
            TextView cancel = ((TextView) getView().findViewById(R.id.cancelText));
            cancel.setText(mNegativeButton);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        activityCallback.onPopupNegativeClickListener();
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.cancelText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }

    }
}
