/*
 * Shows an editable summary of a ride before it is ordered and hands the confirmed ride to the
 * hosting activity. The Ride comes from the fragment arguments or the saved state and is held in
 * currentRide. Each section of the screen is redrawn from it by buildRideFields, which calls one
 * build method per section. The public on...Changed methods change currentRide and then rebuild
 * one section or all of them. Edits that need another screen go out through the IOrderConfirmation
 * callback, and the activity hands the results back through those public methods. A fixed-price
 * loader is restarted when the destination, pickup, time, division or ride type changes, and its
 * answer reaches onFixedPriceChanged.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.activities.order.TouDivisionActivity;
import com.veldevia.android.controls.ITouchUpListener;
import androidx.appcompat.widget.ListPopupWindow;
import com.veldevia.android.controls.NotifyScrollView;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.popup.FutureFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IFuturePopup;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.helpers.PaymentSpinnerAdapter;
import com.veldevia.android.loaders.BaseFixedChargeLoader;
import com.veldevia.android.model.CompanyExtraField;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.model.Ride;
import unnamed.EventBus;
import com.veldevia.android.otto.events.DivisionInfoCollapseEvent;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import com.veldevia.android.otto.events.RideTypeEvent;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.DivisionManager;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import unnamed.Logger;
import com.veldevia.android.utils.OrderValidator;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;
import unnamed.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderConfirmationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, ITouchUpListener, IFuturePopup {
    /**
     * Set in onAttach, which throws unless the activity implements the interface, so it is
     * non-null afterwards. All navigation to other screens, and the final makeOrder, go through
     * it.
     */
    private IOrderConfirmation callback;
    /**
     * Built again by every buildPaymentType call that shows the payment button. Its item listener
     * indexes into the paymentTypes list captured at that build, so list order and popup positions
     * must stay in step.
     */
    private ListPopupWindow mPopupMenu;
    /**
     * Starts false and is set to true by onOrderCreateFailed. Nothing in this class sets it back
     * to false afterwards. Once it is true, every rebuild draws empty required fields in the
     * input_error color.
     */
    private boolean showRedWarnings;
    private OrderValidator mOrderValidator;
    private Settings mSettings;
    /**
     * The payment type remembered for each ride mode while the other mode is active, used by
     * swapPaymentType. 0 means nothing is remembered yet, and setDefaultPaymentType is used
     * instead.
     */
    private int mPaymentTypeBusiness;
    private int mPaymentTypePrivate;
    /**
     * The card picked in the payment popup. It is preferred over the card manager's default card
     * when a card payment is shown, and it is passed to the validator on confirm.
     */
    private CreditCard mSelectedCard;
    private Ride currentRide;
    private LayoutInflater mInflater;
    /**
     * Starts as the profile's default card and changes when a card is picked. It is written back
     * to the profile as the default only after the order passes validation.
     */
    private String lastSelectedCardId;
    /**
     * False after a first-time build. It becomes true after any later full rebuild, or after a
     * note, reference or extra-field edit. Callers read it through isRideChanged().
     */
    private boolean isRideChanged;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof IOrderConfirmation))
            throw new IllegalStateException("Parent activity must implement IOrderConfirmation interface");

        callback = (IOrderConfirmation) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps currentRide, the remembered payment types and the selected
        // card across configuration changes, because the fragment object is not recreated.
        setRetainInstance(true);

        mSettings = Settings.getInstance();
        mInflater = LayoutInflater.from(getActivity());

        showRedWarnings = false;

        mOrderValidator = new OrderValidator();

        // Read here so the confirm step can store it again as the default even when the user never
        // opens the popup.
        lastSelectedCardId = AppProfile.getInstance().getDefaultCreditCard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderconfirmation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the ride comes from the arguments. On restoration the saved copy is
        // preferred, and the arguments are the fallback when no copy was saved.
        if (savedInstanceState == null) {
            currentRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
            // should set default payment type
            if (getArguments().getBoolean("PARAM_RESET_PAYMENT_TYPE", true)) {
                setDefaultPaymentType();
            }
        } else {
            currentRide = (Ride) savedInstanceState.getSerializable("currentRide");
            if (currentRide == null) {
                currentRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
            }
        }

        // A missing ride is written to the log and also reported to Crashlytics as an
        // IllegalStateException, so both channels record the savedInstanceState case.
        if (currentRide == null) {
            Logger.e("GT/OrderConfirmationFragment",
                    "Try to onActivityCreated of order confirmation fragment when currentRide was null (savedInstanceState == null" + (savedInstanceState == null) + ")");
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Try to onActivityCreated of order confirmation fragment when currentRide was null (savedInstanceState == null" + (savedInstanceState == null) + ")"));
        }
        // isFirstTime is true here, so isRideChanged starts out false for a freshly shown ride.
        buildRideFields(currentRide, true);
        // A ride that already carries a fixed price, for example a restored one, does not trigger
        // a new price request.
        if (currentRide.getFixPrice() == null) {
            checkForFixPrice();
        }
        NotifyScrollView sv = (NotifyScrollView) getView().findViewById(R.id.scrollView);
        // When a touch on the scroll view ends, onViewTouchUp is called, and it posts a
        // DivisionInfoCollapseEvent.
        sv.setTouchUpListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onActivityCreated reads when restoring.
        outState.putSerializable("currentRide", currentRide);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below receive events
        // only while the fragment is started.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, or any other request code, leaves the ride unordered.
        if (resultCode == Activity.RESULT_OK) {
            // returning from the division terms screen
            if (requestCode == 38) {
                callback.makeOrder(currentRide);
            }
        }
    }

    /**
     * Rebuilds the screen as a first-time build, so isRideChanged is reset to false.
     */
    public void updateRide(Ride ride) {
        buildRideFields(ride, true);
    }


    /**
     * This one-argument form is used for rebuilds after an edit, so it marks the ride as changed.
     */
    private void buildRideFields(Ride ride) {
        buildRideFields(ride, false);
    }

    /**
     * Every section reads its views through getView(), so this may only run once the view exists.
     * The order button is built last and takes its label from the schedule date.
     */
    private void buildRideFields(Ride ride, boolean isFirstTime) {
        isRideChanged = !isFirstTime;
        currentRide = ride;

        buildPickupTime(ride);
        buildPickupAddress(ride);
        buildDestinationAddress(ride);
        buildFixPrice(ride);
        // corporate
        buildReference(ride);
        buildCompanyExtraFields(ride);
        // payment
        buildPaymentType(ride);
        // driver comment
        buildDriverNote(ride);
        //bottom button
        buildOrderButton(ride.getScheduleAtDate());

    }

    /**
     * Removes every row and then, for a business ride with a non-empty list, inflates one row per
     * extra field. Private rides, and business rides with a null or empty list, hide the whole
     * group.
     */
    private void buildCompanyExtraFields(Ride ride) {
        LinearLayout groupView = (LinearLayout) getView().findViewById(R.id.fragment_orderconfirmation_extra_fields);
        groupView.removeAllViews();

        if (ride.isBusiness()) {
            List<CompanyExtraField> companyExtraFields = ride.getCompanyExtraField();
            if (companyExtraFields != null && companyExtraFields.size() != 0) {
                groupView.setVisibility(View.VISIBLE);
                for (int i = 0; i < companyExtraFields.size(); i++) {
                    CompanyExtraField field = companyExtraFields.get(i);

                    View layout = mInflater.inflate(R.layout.view_adjust_extrafield, groupView, false);
                    // Gives each row and its marker a distinct id based on the index. For example,
                    // index 2 gets row id 102 and marker id 202.
                    layout.setId(i + 100);

                    final TextView lblTitle = ((TextView) layout.findViewById(R.id.view_adjust_corp_row_name));
                    lblTitle.setText(field.getName().toUpperCase());

                    final TextView extraField = (TextView) layout.findViewById(R.id.view_adjust_reason_text);
                    extraField.setHint(field.isMandatory() ? R.string.order_confirmation_required : R.string.order_confirmation_optional);
                    // Mandatory fields get input_error while warnings are on and input_hint
                    // otherwise. Optional fields always get black_fifty_transparent.
                    extraField.setHintTextColor(getResources().getColor(field.isMandatory() && showRedWarnings ? R.color.input_error : field.isMandatory() ? R.color.input_hint : R.color.black_fifty_transparent));
                    extraField.setText(field.getText());

                    ImageView marker = (ImageView) layout.findViewById(R.id.view_adjust_reason_icon);
                    marker.setId(i + 200);

                    // An empty field shows normal 17-size text with the plain asterisk icon. A
                    // filled field switches to bold 15-size text with a tinted marker.
                    if (TextUtils.isEmpty(field.getText())) {
                        extraField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
                        extraField.setTypeface(null, Typeface.NORMAL);
                        marker.clearColorFilter();
                        marker.setBackgroundResource(R.drawable.icn_conf_asterisk);
                    } else {
                        extraField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15));
                        extraField.setTypeface(null, Typeface.BOLD);
                        marker.setBackgroundResource(R.drawable.adjust_reason_marker);
                        marker.setColorFilter(getResources().getColor(R.color.student_orange_normal), PorterDuff.Mode.MULTIPLY);
                    }

                    // The tag holds the index. The click handler reads the field from currentRide
                    // at click time, so it passes the latest value and not the one captured at
                    // build.
                    layout.setTag(i);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            callback.onCompanyExtraFieldAtClicked(currentRide.getCompanyExtraField().get(position), position);

                        }
                    });
                    groupView.addView(layout);
                }
            } else {
                groupView.setVisibility(View.GONE);
            }
        } else {
            groupView.setVisibility(View.GONE);
        }
    }

    private void buildOrderButton(Date scheduleAtDate) {
        Button orderButton = (Button) getView().findViewById(R.id.fragment_orderconfirmation_button_confirm);
        // A ride with no schedule date is ordered now; a scheduled ride gets the save label.
        orderButton.setText((scheduleAtDate == null) ? R.string.order_confirmation_order : R.string.order_confirmation_save);

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    /**
     * A private ride with an outstanding balance is sent to the balance screen before any
     * validation. Otherwise the ride is validated together with mSelectedCard. On success the card
     * id is saved, the division terms are checked, and makeOrder is called.
     */
    private void onConfirmClicked() {
        if (!currentRide.isBusiness() && Settings.getInstance().hasOutstandingBalance()) {
            callback.onOpenOutstandingBalance();
        } else {

            if (mOrderValidator.validate(getContext(), currentRide, mSelectedCard)) {
                // The profile default changes only when a card id is known.
                if (!TextUtils.isEmpty(lastSelectedCardId)) {
                    AppProfile.getInstance().setDefaultCreditCard(lastSelectedCardId);
                }

                // When the division asks for a terms popup, the terms screen opens for request 38
                // if the division is not "once only" or the profile marks its terms as accepted.
                // Otherwise the order goes straight to makeOrder. onActivityResult completes the
                // order after RESULT_OK.
                if (currentRide.getRideDivision().isShowTermsPopup()){
                    boolean isNeedToShowTermsPopup = !currentRide.getRideDivision().isShowTermsPopupOnce()
                            || AppProfile.getInstance().isDivisionTermsPopupAccepted(currentRide.getRideDivision().getId());
                    if (isNeedToShowTermsPopup){
                        Intent intent = new Intent(getActivity(), TouDivisionActivity.class);
                        intent.putExtra("PARAM_DIVISIONS_ID", currentRide.getRideDivision().getId());
                        intent.putExtra("PARAM_URL", currentRide.getRideDivision().getTermsUrl());
                        startActivityForResult(intent, 38);
                    }else {
                        callback.makeOrder(currentRide);
                    }
                } else {
                    callback.makeOrder(currentRide);
                }
            } else {
                // Turns on red warnings and redraws every section before the dialog appears, so
                // the invalid fields are already marked.
                onOrderCreateFailed();
                // With exactly one error, the dialog offers "open settings" and cancel, except for
                // company extra field or card selection errors, which get a single OK. The
                // positive button checks the errors in this order: add card, destination, comment,
                // reference. It opens the screen for the first match; any other error only
                // dismisses the dialog.
                if (mOrderValidator.getErrorFields().size() == 1) {
                    final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null, mOrderValidator.getMessage(),
                            !mOrderValidator.isCompanyExtraFieldRequired() && !mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardSelect) ? getString(R.string.alert_popup_open_settings) : getString(R.string.main_home_ok),
                            !mOrderValidator.isCompanyExtraFieldRequired() && !mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardSelect) ? getString(R.string.main_cancel) : null);
                    fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener() {
                            if (mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardAdd)) {
                                callback.onAddCardClicked();
                            } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Destination) || mOrderValidator.getErrorFields().contains(OrderValidator.DestinationFuture)) {
                                callback.onDestinationClicked(currentRide.getDestinationLocation());
                            } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Comment)) {
                                callback.onNoteToDriverClicked(currentRide.getComment());
                            } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Reference)) {
                                callback.onReferenceClicked(currentRide.getReference());
                            }

                            fragmentDialog.dismiss();
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            fragmentDialog.dismiss();
                        }
                    });
                } else {
                    // With several errors, only the validator's combined message is shown, with an
                    // OK button and no follow-up action.
                    DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null, mOrderValidator.getMessage(), getString(R.string.main_home_ok), null);
                }
            }
        }
    }

    private void buildReference(Ride ride) {
        View refGroup = getView().findViewById(R.id.fragment_adjustbackandtime_reference);
        // The row is shown only for business rides whose settings list REFERENCE as mandatory.
        // Every other ride hides it.
        if (ride.isBusiness() && mSettings.getMandatoryFields().contains(Enums.MandatoryFields.REFERENCE)) {
            refGroup.setVisibility(View.VISIBLE);

            TextView lblRef = (TextView) getView().findViewById(R.id.fragment_adjustbackandtime_reference_text);
            lblRef.setText(ride.getReference());

            ImageView refMarker = (ImageView) getView().findViewById(R.id.fragment_adjustbackandtime_reference_asterisk);
            // Empty reference: the hint is the label plus the "required" word. Only that word is
            // restyled to size 17, and to the error color once warnings are on.
            if (TextUtils.isEmpty(ride.getReference())) {
                String type = getString(R.string.order_confirmation_required);
                String hint = getString(R.string.order_confirmation_reference) + " " + type;

                lblRef.setTypeface(null, Typeface.NORMAL);
                Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), hint, type, R.dimen.text_size_17);
                Spannable coloredSizedtext = StringUtils.applyTextColorStyle(getActivity(), sizedText, type, showRedWarnings ? R.color.input_error : R.color.input_hint);
                lblRef.setHint(coloredSizedtext);
                refMarker.setBackgroundResource(R.drawable.icn_conf_asterisk);
                refMarker.clearColorFilter();
            } else {
                lblRef.setTypeface(null, Typeface.BOLD);
                // Clears the styled hint left over from an earlier empty state.
                lblRef.setHint("");
                refMarker.setBackgroundResource(R.drawable.adjust_reason_marker);
                refMarker.setColorFilter(getResources().getColor(R.color.student_orange_normal), PorterDuff.Mode.MULTIPLY);
            }

            refGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReferenceClicked(currentRide.getReference());
                }
            });

        } else {
            refGroup.setVisibility(View.GONE);
        }
    }

    private void buildDriverNote(Ride ride) {
        // The click handler is attached on every build and reads the comment from currentRide at
        // click time.
        getView().findViewById(R.id.fragment_orderconfirmation_note_to_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNoteToDriverClicked(currentRide.getComment());
            }
        });

        TextView lblDriverComment = ((TextView) getView().findViewById(R.id.fragment_orderconfirmation_text));
        lblDriverComment.setText(ride.getComment());
        lblDriverComment.setHintTextColor(getResources().getColor(R.color.input_hint));

        ImageView noteMarker = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_note_asterisk);
        // There are three cases. A business ride with a mandatory, empty comment gets a required
        // hint that follows showRedWarnings. Any other empty comment gets an optional hint in
        // input_hint. A non-empty comment is shown bold at size 18 with a tinted marker.
        if (ride.isBusiness() && mSettings.getMandatoryFields().contains(Enums.MandatoryFields.DRIVER_COMMENT) && TextUtils.isEmpty(ride.getComment())) {
            String type = getString(R.string.order_confirmation_required);
            String hint = getString(R.string.student_screen_note_driver) + " " + type;

            lblDriverComment.setTypeface(null, Typeface.NORMAL);
            Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), hint, type, R.dimen.text_size_17);
            Spannable coloredSizedtext = StringUtils.applyTextColorStyle(getActivity(), sizedText, type, showRedWarnings ? R.color.input_error : R.color.input_hint);
            lblDriverComment.setHint(coloredSizedtext);
            noteMarker.clearColorFilter();
            noteMarker.setBackgroundResource(R.drawable.icn_conf_asterisk);
        } else if (TextUtils.isEmpty(ride.getComment())) {
            String type = getString(R.string.order_confirmation_optional);
            String hint = getString(R.string.student_screen_note_driver) + " " + type;
            lblDriverComment.setTypeface(null, Typeface.NORMAL);
            Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), hint, type, R.dimen.text_size_17);
            Spannable coloredSizedtext = StringUtils.applyTextColorStyle(getActivity(), sizedText, type, R.color.input_hint);
            lblDriverComment.setHint(coloredSizedtext);

            noteMarker.clearColorFilter();
            noteMarker.setBackgroundResource(R.drawable.icn_conf_asterisk);
        } else {
            lblDriverComment.setTypeface(null, Typeface.BOLD);
            lblDriverComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18));

            noteMarker.setBackgroundResource(R.drawable.adjust_reason_marker);
            noteMarker.setColorFilter(getResources().getColor(R.color.student_orange_normal), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The second address row is hidden when empty. The first row and the pin icon always come from
     * the pickup Geocode; the icon is looked up with the flag set to true, while the destination
     * uses false.
     */
    private void buildPickupAddress(Ride ride) {
        final Geocode pickup = ride.getPickupLocation();

        View clickableArea = getView().findViewById(R.id.fragment_orderconfirmation_pickup_text_container);
        TextView row2 = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_pickup_text_row2);
        if (TextUtils.isEmpty(pickup.getSecondRow())) {
            row2.setVisibility(View.GONE);
        } else {
            row2.setVisibility(View.VISIBLE);
            row2.setText(pickup.getSecondRow());
        }
        TextView row1 = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_pickup_text_row1);
        row1.setText(pickup.getFirstRow());

        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickup from currentRide at click time, so later address changes are
                // passed on.
                callback.onPickupAddressClicked(currentRide.getPickupLocation());
            }
        });

        ImageView pickup_marker = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_img_pickup_location_pin);
        pickup_marker.setImageResource(MapImageFactory.getIconById(pickup.getIconId(), true));

    }

    private void buildDestinationAddress(Ride ride) {
        final Geocode destination = ride.getDestinationLocation();

        TextView row1 = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_destination_text_row1);
        TextView row2 = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_destination_text_row2);
        // Resets the typeface, texts and hints first, so that nothing from the previous state,
        // filled or empty, survives this build.
        row1.setTypeface(null, Typeface.NORMAL);
        row1.setText("");
        row1.setHint("");
        row2.setText("");
        row2.setHint("");

        String required = getString(R.string.order_confirmation_required);
        String optional = getString(R.string.order_confirmation_optional);
        String type = optional;

        // The destination counts as required for business rides whose settings make it mandatory,
        // and for future orders whose division's future-order settings require it. Otherwise it is
        // optional.
        if ((ride.isBusiness() && mSettings.getMandatoryFields().contains(Enums.MandatoryFields.DESTINATION)) || (ride.isFutureOrder() && ride.getRideDivision().getFutureOrderSettings().isDestinationMandatory())) {
            type = required;
        }

        View closeView = getView().findViewById(R.id.fragment_orderconfirmation_destination_close_button);

        ImageView destMarker = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_destination_location_pin);

        View clickableArea = getView().findViewById(R.id.fragment_orderconfirmation_destination_text_container);
        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDestinationClicked(currentRide.getDestinationLocation());
            }
        });

        // Without a destination, the close button is hidden and the pin falls back to the generic
        // destination drawable with no tint.
        if (destination == null) {

            closeView.setVisibility(View.GONE);
            destMarker.setImageResource(R.drawable.map_destination);
            destMarker.clearColorFilter();

            // Only the future-order requirement, combined with active warnings, turns the
            // "required"/"optional" word red in the fixed-charge branch and in the non-business
            // branch.
            boolean showAsRedForPrivate = (showRedWarnings && ride.isFutureOrder() && ride.getRideDivision().getFutureOrderSettings().isDestinationMandatory());

            // When fixed charges are enabled for the ride's mode, the subtitle comes from the
            // server translation for fixed price enabled. Otherwise the translation for fixed
            // price disabled is used. Either subtitle row is hidden when its translation is empty.
            if ((Settings.getInstance().isPrivateFixedChargeInMainEnabled() && !currentRide.isBusiness()) || (Settings.getInstance().isCorporateFixedChargeInMainEnabled() && currentRide.isBusiness())) {
                String destinationPart = getString(R.string.order_confirmation_destination);
                String message = destinationPart + " " + type;

                row1.setHintTextColor(getResources().getColor(R.color.input_hint));
                Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), message, type, R.dimen.text_size_17);
                Spannable coloredSizedText = StringUtils.applyTextColorStyle(getActivity(), sizedText, type, showAsRedForPrivate ? R.color.input_error : R.color.black_fifty_transparent);
                row1.setHint(coloredSizedText);

                if (!TextUtils.isEmpty(Settings.getInstance().getServerTranslations().getDestinationSubtitleForFixedPriceEnable())) {
                    row2.setHint(Settings.getInstance().getServerTranslations().getDestinationSubtitleForFixedPriceEnable());
                    row2.setHintTextColor(getResources().getColor(R.color.input_hint));
                    row2.setVisibility(View.VISIBLE);
                } else {
                    row2.setVisibility(View.GONE);
                }

            } else {
                // Business rides with a required destination color the word by showRedWarnings
                // alone.
                if (ride.isBusiness() && required.equalsIgnoreCase(type)) {
                    String destinationPart = getString(R.string.order_confirmation_destination);
                    String message = destinationPart + " " + type;

                    row1.setHintTextColor(getResources().getColor(R.color.input_hint));
                    Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), message, type, R.dimen.text_size_17);
                    row1.setHint(StringUtils.applyTextColorStyle(getActivity(), sizedText, type, showRedWarnings ? R.color.input_error : R.color.input_hint));
                } else {
                    String message = getString(R.string.order_confirmation_destination) + " " + type;
                    row1.setHintTextColor(getResources().getColor(R.color.black_fifty_transparent));
                    Spannable sizedText = StringUtils.applyTextSizeStyle(getActivity(), message, type, R.dimen.text_size_17);
                    // For example, a private future order whose division requires a destination,
                    // with warnings on and fixed charges off, reaches this line. type is
                    // "required" and showAsRedForPrivate is true, so the word is drawn in
                    // input_error.
                    Spannable coloredSizedText = StringUtils.applyTextColorStyle(getActivity(), sizedText, type, showAsRedForPrivate ? R.color.input_error : required.equalsIgnoreCase(type) ? R.color.input_hint : R.color.black_fifty_transparent);
                    row1.setHint(coloredSizedText);
                }

                if (!TextUtils.isEmpty(Settings.getInstance().getServerTranslations().getDestinationSubtitleForFixedPriceDisable())) {
                    row2.setHint(Settings.getInstance().getServerTranslations().getDestinationSubtitleForFixedPriceDisable());
                    row2.setHintTextColor(getResources().getColor(R.color.input_hint));
                    row2.setVisibility(View.VISIBLE);
                } else {
                    row2.setVisibility(View.GONE);
                }

            }

        } else {
            // With a destination, the first row is shown bold and black, and the second row is
            // shown in orange only when it is non-empty. The close button clears the destination
            // through onDestinationClear.
            closeView.setVisibility(View.VISIBLE);
            row1.setTextColor(getResources().getColor(R.color.black));
            row1.setTypeface(null, Typeface.BOLD);
            row1.setText(destination.getFirstRow());

            if (!TextUtils.isEmpty(destination.getSecondRow())) {
                row2.setVisibility(View.VISIBLE);
                row2.setTextColor(getResources().getColor(R.color.student_orange_normal));
                row2.setText(destination.getSecondRow());
            } else {
                row2.setVisibility(View.GONE);
            }

            destMarker.setImageResource(MapImageFactory.getIconById(destination.getIconId(), false));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDestinationClear();
                }
            });
        }
    }

    private void buildFixPrice(Ride ride) {
        View fixpriceGroup = getView().findViewById(R.id.fragment_orderconfirmation_fixprice_group);

        // The price group appears only when the ride has both a destination and a FixPriceEntity.
        // Otherwise it is hidden.
        if (ride.getDestinationLocation() != null && ride.getFixPrice() != null) {

            View btnInfo = getView().findViewById(R.id.fragment_orderconfirmation_fixprice_icon);
            fixpriceGroup.setVisibility(View.VISIBLE);

            Spannable sizedAndColoredtext;
            // An empty charge shows the progress text, with the meter word colored, and hides the
            // info button. That button is the only way to open the price dialog from this section.
            if (TextUtils.isEmpty(ride.getFixPrice().getCharge())) {
                String meter = getString(R.string.fixed_price_meter);
                String fixPriceText = getString(R.string.order_confirmation_fixprice_progress, meter);
                sizedAndColoredtext = StringUtils.applyTextColorStyle(getActivity(), fixPriceText, meter, R.color.student_orange_pressed);
                btnInfo.setVisibility(View.GONE);
            } else {
                String fixPriceText = getString(R.string.order_confirmation_fixprice, ride.getFixPrice().getCharge());
                Spannable coloredText = StringUtils.applyTextColorStyle(getActivity(), fixPriceText, ride.getFixPrice().getCharge(), R.color.student_orange_pressed);
                // The charge amount is colored, and the currency text inside it is set light and
                // resized to 21 so that it stands apart from the number.
                Spannable coloredWeightText = StringUtils.applyTextWeight(coloredText, Settings.getInstance().getCurrency(), "sans-serif-light", 0);
                sizedAndColoredtext = StringUtils.applyTextSizeStyle(getActivity(), coloredWeightText, mSettings.getCurrency(), R.dimen.text_size_21);

                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFixedPriceInfoClicked();

                    }
                });
            }

            TextView lblPrice = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_fixprice_text);
            lblPrice.setText(sizedAndColoredtext);

        } else {
            fixpriceGroup.setVisibility(View.GONE);
        }

    }

    private void buildPaymentType(final Ride ride) {
        // The popup positions index straight into this list. Business rides list the cards, then
        // the company invoice, then "add card". Private rides list cash, then the cards, then "add
        // card". For example, a private ride whose division accepts cash and cards, with two saved
        // cards, gets cash, card A, card B, add card.
        final ArrayList<PaymentTypeHolder> paymentTypes = new ArrayList<PaymentTypeHolder>();

        // Fill payment types; holder types: 0 add card, 1 cash, 2 card, 3 company invoice
        if (ride.isBusiness()) {
            if (ride.getRideDivision().containsPaymentType(4) && mSettings.getCreditCardManager().isAllowCreditCards()) {
                for (CreditCard card : mSettings.getCreditCardManager().getCreditCards()) {
                    paymentTypes.add(new PaymentTypeHolder(2, card));
                }
            }
            if (ride.getRideDivision().containsPaymentType(2)) {
                paymentTypes.add(new PaymentTypeHolder(3, null));
            }
            if (ride.getRideDivision().containsPaymentType(4) && mSettings.getCreditCardManager().isAllowCreditCards()) {
                paymentTypes.add(new PaymentTypeHolder(0, null));
            }
        } else {

            if (ride.getRideDivision().containsPaymentType(1)) {
                paymentTypes.add(new PaymentTypeHolder(1, null));
            }
            if (ride.getRideDivision().containsPaymentType(4) && mSettings.getCreditCardManager().isAllowCreditCards()) {
                for (CreditCard card : mSettings.getCreditCardManager().getCreditCards()) {
                    paymentTypes.add(new PaymentTypeHolder(2, card));
                }
                paymentTypes.add(new PaymentTypeHolder(0, null));
            }
        }

        // The outstanding balance marker is shown only for private rides, matching the balance
        // check in onConfirmClicked.
        boolean showObIndication = Settings.getInstance().hasOutstandingBalance() && !ride.isBusiness();
        View indicator = getView().findViewById(R.id.fragment_order_confirmation_payment_ob_indicator);
        indicator.setVisibility(showObIndication ? View.VISIBLE : View.GONE);

        View addCardButton = getView().findViewById(R.id.fragment_orderconfirmation_add_card);

        // Only the label differs for the United Kingdom; visibility is decided below.
        if (Settings.getInstance().isUnitedKingdom()) {
            ((TextView) addCardButton).setText(R.string.student_screen_no_card_uk);
        }

        // The add-card button is hidden when any card is saved, or when a business ride can pay by
        // company invoice.
        if ((mSettings.getCreditCardManager().getCreditCards() != null && mSettings.getCreditCardManager().getCreditCards().size() > 0) || (ride.isBusiness() && ride.getRideDivision().containsPaymentType(2))) {
            addCardButton.setVisibility(View.GONE);
        } else {
            addCardButton.setVisibility(View.VISIBLE);

            addCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAddCardClicked();
                }
            });
        }

        //Configure UI
        final TextView btnPaymentType = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_payment_btn);
        final ImageView paymentMarker = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_payment_asterisk);
        // The marker is tinted once per build; only its image changes below.
        paymentMarker.setColorFilter(getResources().getColor(R.color.student_orange_normal), PorterDuff.Mode.MULTIPLY);

        final View paymentSpacer = getView().findViewById(R.id.fragment_orderconfirmation_payment_rounded_ads);

        // The payment button is shown when there are at least two options, when a business ride
        // allows invoice, or when a private ride allows cash. For example, a private ride that
        // accepts only cards, with cards not allowed, builds an empty list and falls to the hidden
        // branch.
        if ((paymentTypes.size() > 1) || ((!ride.isBusiness() || ride.getRideDivision().containsPaymentType(2)) && (ride.isBusiness() || ride.getRideDivision().containsPaymentType(1)))) {

            btnPaymentType.setVisibility(View.VISIBLE);
            paymentSpacer.setVisibility(View.VISIBLE);

            PaymentTypeHolder defaultPaymentHolder = null;

            // ride payment types: 1 cash, 2 company invoice, 4 credit card
            switch (ride.getPaymentType()) {

                case 1:
                    btnPaymentType.setText(R.string.order_confirmation_payment_type_cash);
                    btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    defaultPaymentHolder = new PaymentTypeHolder(1, null);
                    setDefaultPaymentTypeTextStyle(btnPaymentType);
                    paymentMarker.setImageResource(cashIconIdByCountry(Settings.getInstance().getCountryCode()));
                    break;
                case 4:
                    // The card shown is the one picked in the popup or, if none was picked, the
                    // manager's default card.
                    CreditCard card;

                    if (mSelectedCard != null) {
                        card = mSelectedCard;
                    } else {
                        card = mSettings.getCreditCardManager().getDefaultCard();
                    }
                    if (card != null) {
                        btnPaymentType.setText(StringUtils.applyTextSizeStyle(getActivity(), "\u25CF\u25CF\u25CF\u25CF " + card.getCardNumber(), "\u25CF\u25CF\u25CF\u25CF", R.dimen.text_size_16));
                        btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(LocalizationManager.isRTL() ? null : card.getCardIcon(), null, LocalizationManager.isRTL() ? card.getCardIcon() : null, null);
                        defaultPaymentHolder = new PaymentTypeHolder(2, card);
                        setLightPaymentTypeTextStyle(btnPaymentType);
                        paymentMarker.setImageResource(R.drawable.card_conf);

                    } else if (ride.isBusiness()) {
                        // With no card available, a business ride falls back to company invoice
                        // and a private ride falls back to cash when its division allows it. The
                        // ride's own payment type is changed to match. If neither fallback
                        // applies, the button is hidden.
                        ride.setPaymentType(2);
                        btnPaymentType.setText(R.string.order_confirmation_payment_type_company_invoice);
                        btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        defaultPaymentHolder = new PaymentTypeHolder(3, null);
                        setDefaultPaymentTypeTextStyle(btnPaymentType);
                        paymentMarker.setImageResource(R.drawable.compinv_conf);
                    } else {
                        if (ride.getRideDivision().containsPaymentType(1)) {
                            ride.setPaymentType(1);
                            btnPaymentType.setText(R.string.order_confirmation_payment_type_cash);
                            btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            defaultPaymentHolder = new PaymentTypeHolder(1, null);
                            setDefaultPaymentTypeTextStyle(btnPaymentType);
                            paymentMarker.setImageResource(cashIconIdByCountry(Settings.getInstance().getCountryCode()));
                        } else {
                            btnPaymentType.setVisibility(View.GONE);
                            paymentMarker.setImageResource(cashIconIdByCountry(Settings.getInstance().getCountryCode()));
                        }

                    }

                    break;
                case 2:
                    btnPaymentType.setText(R.string.order_confirmation_payment_type_company_invoice);
                    btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    defaultPaymentHolder = new PaymentTypeHolder(3, null);
                    setDefaultPaymentTypeTextStyle(btnPaymentType);
                    paymentMarker.setImageResource(R.drawable.compinv_conf);
                    break;
            }

            // The holder that matches the ride's current payment is found with equals. The index
            // stays -1 when no list entry matches, and that value goes to the adapter.
            int defaultSelection = -1;
            for (int i = 0; i < paymentTypes.size(); i++) {
                if (paymentTypes.get(i).equals(defaultPaymentHolder)) {
                    defaultSelection = i;
                    break;
                }
            }

            final PaymentSpinnerAdapter adapter = new PaymentSpinnerAdapter(getActivity(), paymentTypes, mSettings, defaultSelection);
            // A new popup and adapter are built each time, so they always reflect the paymentTypes
            // list built above.
            mPopupMenu = new ListPopupWindow(getActivity());
            mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_shadow));
            mPopupMenu.setAdapter(adapter);
            mPopupMenu.setModal(true);
            mPopupMenu.setListSelector(getResources().getDrawable(R.drawable.line_gray_35));
            mPopupMenu.setContentWidth(getResources().getDimensionPixelSize(R.dimen.spinner_width));
            mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks the views up again from getView() at click time instead of using the
                    // variables captured at build time.
                    final TextView btnPaymentType = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_payment_btn);
                    final ImageView paymentMarker = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_payment_asterisk);

                    PaymentTypeHolder currentPaymentTypeHolder = paymentTypes.get(position);

                    // Dismissed first, so "add card" and every other choice leave the popup
                    // closed.
                    mPopupMenu.dismiss();

                    switch (currentPaymentTypeHolder.getType()) {
                        // Choosing "add card" changes neither the selection nor the ride. The
                        // activity is expected to report back through onCreditCardAdded.
                        case 0:
                            callback.onAddCardClicked();
                            break;
                        case 1:
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();

                            btnPaymentType.setText(R.string.order_confirmation_payment_type_cash);
                            btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            setDefaultPaymentTypeTextStyle(btnPaymentType);

                            onPaymentTypeUpdate(currentPaymentTypeHolder);

                            paymentMarker.setImageResource(cashIconIdByCountry(Settings.getInstance().getCountryCode()));
                            break;
                        case 2:
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                            CreditCard card = (CreditCard) currentPaymentTypeHolder.getPaymentHolder();
                            // Kept so that later rebuilds show this card and the validator checks
                            // it on confirm.
                            mSelectedCard = card;

                            btnPaymentType.setText(StringUtils.applyTextSizeStyle(getActivity(), "\u25CF\u25CF\u25CF\u25CF " + card.getCardNumber(), "\u25CF\u25CF\u25CF\u25CF", R.dimen.text_size_16));
                            btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(LocalizationManager.isRTL() ? null : card.getCardIcon(), null, LocalizationManager.isRTL() ? card.getCardIcon() : null, null);
                            setLightPaymentTypeTextStyle(btnPaymentType);

                            // Maps the holder to a ride payment type and remembers the card id for
                            // the confirm step.
                            onPaymentTypeUpdate(currentPaymentTypeHolder);

                            paymentMarker.setImageResource(R.drawable.card_conf);
                            break;
                        case 3:
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();

                            btnPaymentType.setText(R.string.order_confirmation_payment_type_company_invoice);
                            btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            setDefaultPaymentTypeTextStyle(btnPaymentType);

                            onPaymentTypeUpdate(currentPaymentTypeHolder);

                            paymentMarker.setImageResource(R.drawable.compinv_conf);
                            break;
                    }
                }
            });

            btnPaymentType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A private ride with an outstanding balance opens the balance screen instead
                    // of the popup, matching the indicator above.
                    if (Settings.getInstance().hasOutstandingBalance() && !ride.isBusiness()) {
                        callback.onOpenOutstandingBalance();
                    } else {
                        mPopupMenu.setAnchorView(v);
                        mPopupMenu.show();
                    }
                }
            });
        } else {
            // When there is no choice to offer, the button and spacer are hidden and only the card
            // marker remains.
            btnPaymentType.setVisibility(View.GONE);
            paymentSpacer.setVisibility(View.GONE);
            paymentMarker.setImageResource(R.drawable.card_conf);

        }
    }

    /**
     * Matches the country code case-insensitively. A null or unknown code gets the generic cash
     * drawable, because equalsIgnoreCase on a literal returns false for null.
     */
    private int cashIconIdByCountry(String countryCode) {
        int result = R.drawable.cash_conf;
        if ("us".equalsIgnoreCase(countryCode)) {
            result = R.drawable.cash_conf_usd;
        } else if ("is".equalsIgnoreCase(countryCode)) {
            result = R.drawable.cash_conf_kr;
        } else if ("ru".equalsIgnoreCase(countryCode)) {
            result = R.drawable.cash_conf_rub;
        }
        return result;
    }

    /**
     * Cash and invoice labels use bold sans-serif at size 18.
     */
    private void setDefaultPaymentTypeTextStyle(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18));
    }

    /**
     * Card numbers use light sans-serif at size 21.
     */
    private void setLightPaymentTypeTextStyle(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_21));
    }

    private void buildPickupTime(Ride ride) {
        TextView btnPickTime = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_pickup_time_btn);
        TextView btnFutureOffer = (TextView) getView().findViewById(R.id.fragment_orderconfirmation_future_offer);
        ImageView imgPickupTime = (ImageView) getView().findViewById(R.id.fragment_orderconfirmation_pickup_time_asterisk);
        imgPickupTime.setColorFilter(getResources().getColor(R.color.student_orange_normal), PorterDuff.Mode.MULTIPLY);

        // An immediate ride shows the "now" text; a scheduled ride shows its formatted date and
        // time.
        if (ride.getScheduleAtDate() == null) {
            btnPickTime.setText(R.string.adjust_pickup_now);
        } else {
            btnPickTime.setText(TimeUtils.formatShortDateTime(ride.getScheduleAtDate()));
        }

        // The future-order offer appears only for immediate rides in a division with future orders
        // enabled. Both views share one handler.
        btnFutureOffer.setVisibility((ride.getRideDivision().getFutureOrderSettings().isEnable() && ride.getScheduleAtDate() == null) ? View.VISIBLE : View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickupTimeClicked();
            }
        };

        btnPickTime.setOnClickListener(onClickListener);
        btnFutureOffer.setOnClickListener(onClickListener);
    }

    /**
     * Called after a failed validation. It switches on the red warnings and rebuilds through the
     * one-argument form, so isRideChanged also becomes true.
     */
    public void onOrderCreateFailed() {
        showRedWarnings = true;
        buildRideFields(currentRide);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle bundle) {
        // Only id 1 builds a loader; any other id returns null. The loader receives currentRide as
        // it is at creation time, together with the user's phone number.
        BaseFixedChargeLoader loader = null;

        switch (id) {
            // fixed price loader
            case 1:
                // The progress shown here is dismissed in onLoadFinished on success and on a
                // non-signature error. When the response is null or a signature error, neither
                // branch runs.
                showProgress("OrderConfirmationFragment - mask");
                String phoneNumber = Settings.getInstance().getUser().getPhone();

                loader = new BaseFixedChargeLoader(getActivity().getApplicationContext(), phoneNumber, currentRide);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // Destroyed right away so that the finished result is not delivered again on later
        // lifecycle events. checkForFixPrice starts a fresh request each time.
        getLoaderManager().destroyLoader(loader.getId());

        if (response != null && response.getThrowable() == null) {
            switch (loader.getId()) {
                case 1: {
                    dismissProgress();
                    FixPriceEntity fixedPrice = (FixPriceEntity) response.getData();
                    onFixedPriceChanged(fixedPrice);
                }
                break;
            }
        } else if (response != null && !response.isSignatureError()) {
            dismissProgress();
            switch (loader.getId()) {
                case 1: {
                    currentRide.setFixPrice(null);
                    buildFixPrice(currentRide);
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loaderResponseLoader) {

    }

    /**
     * Private rides default to card payment (type 4) when settings prefer cards for private rides
     * and the profile has cards. Every other case falls back to the ride's own setDefaultPayment.
     */
    private void setDefaultPaymentType() {
        if (!currentRide.isBusiness()) {
            if (Settings.getInstance().isDefaultCreditCardForPrivate() && AppProfile.getInstance().hasCreditCards()) {
                currentRide.setPaymentType(4);
                return;
            }
        }
        currentRide.setDefaultPayment();
    }


    private void checkForFixPrice() {
        // A price is requested only when the ride has a destination and fixed charges are enabled
        // for its mode. restartLoader drops any running request, so only the newest ride state is
        // priced.
        if (currentRide.getDestinationLocation() != null && ((Settings.getInstance().isPrivateFixedChargeInMainEnabled() && !currentRide.isBusiness())
                || (Settings.getInstance().isCorporateFixedChargeInMainEnabled() && currentRide.isBusiness()))) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    /**
     * Used only when a charge is present: from the info button, and from onFixedPriceChanged after
     * it sets a non-empty charge.
     */
    public void onFixedPriceInfoClicked() {
        DisplayUtils.fragmentFixedPriceDialog(getChildFragmentManager(), new Handler(), currentRide.getFixPrice().getCharge(), currentRide.getFixPrice().getReferenceCharge(), currentRide.getFixPrice().getComment(), getString(R.string.main_home_ok), null);
    }

    /**
     * There are three gates. When the division disables future orders, its note is shown. A
     * private ride that needs a card for future orders, with no card saved, gets an add-card offer
     * whose text differs for the US and the UK. Otherwise the date picker opens, and its result
     * comes back to onFutureDateSelected.
     */
    public void onPickupTimeClicked() {

        if (!currentRide.getRideDivision().getFutureOrderSettings().isEnable()) {
            DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null, currentRide.getRideDivision().getFutureOrderSettings().getDisableNote(), getString(R.string.main_home_ok), null);
            return;
        }

        if (!currentRide.isBusiness() && currentRide.getRideDivision().getFutureOrderSettings().isCreditCardOnly() && !AppProfile.getInstance().hasCreditCards()) {
            final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), getString(R.string.main_orders_schedue_order), Settings.getInstance().isUnitedStates() ? getString(R.string.confirmation_need_credit_card_us) : Settings.getInstance().isUnitedKingdom() ? getString(R.string.confirmation_need_credit_card_uk) : getString(R.string.confirmation_need_credit_card), getString(R.string.direct_booking_btn_confirm_title), getString(R.string.main_cancel));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener() {
                    callback.onAddCardClicked();
                    fragmentDialog.dismiss();
                }

                @Override
                public void onPopupNegativeClickListener() {
                    fragmentDialog.dismiss();
                }
            });
            return;
        }

        FutureFragmentDialog fragmentDialog = FutureFragmentDialog.newInstance();
        fragmentDialog.setOnDateChangeListener(this);

        Bundle data = new Bundle();
        data.putSerializable("ride", currentRide);
        // The picker receives the ride and its current schedule date, which is null for an
        // immediate ride.
        data.putSerializable("time", currentRide.getScheduleAtDate());

        fragmentDialog.setArguments(data);
        fragmentDialog.show(getChildFragmentManager(), "FRAGMENT_TAG");
    }

    public void onRideTypeChanged(boolean isCorporate) {
        // The mode is set before swapPaymentType, so that setDefaultPaymentType inside it checks
        // isBusiness against the new mode. The division for that mode is then chosen from
        // DivisionManager.
        currentRide.setBusiness(isCorporate);
        swapPaymentType(isCorporate);
        currentRide.setRideDivision(DivisionManager.getInstance().getSelectedDivision(isCorporate));
        //Should clear all records about the order info and let it be default order
        currentRide.setStatus("Unknown");
        // The previous transaction state and price are dropped, so the switched ride is priced and
        // confirmed from scratch.
        currentRide.setTransactionAlreadyCompleted(false);
        currentRide.setFixPrice(null);

        // When switching to corporate, an empty comment, or one equal to the special driver
        // instructions, is set to those instructions. When switching to private, a comment equal
        // to them is removed. For example, a private ride with no comment picks up the
        // instructions after switching to corporate and loses them again after switching back.
        if (isCorporate) {
            if (!TextUtils.isEmpty(Settings.getInstance().getSpecDriverInstructions()) && (TextUtils.isEmpty(currentRide.getComment()) || currentRide.getComment().equalsIgnoreCase(Settings.getInstance().getSpecDriverInstructions()))) {
                currentRide.setComment(Settings.getInstance().getSpecDriverInstructions());
            } else {
                currentRide.setComment(currentRide.getComment());
            }
        } else {
            if (currentRide.getComment() != null && currentRide.getComment().equalsIgnoreCase(Settings.getInstance().getSpecDriverInstructions())) {
                currentRide.setComment(null);
            } else {
                currentRide.setComment(currentRide.getComment());
            }
        }
        // Rebuilt before the price request, so the old price disappears while the new one loads.
        buildRideFields(currentRide);
        checkForFixPrice();
        callback.setPricingMenuVisible(true);
    }

    /**
     * Saves the current payment type into the slot for the mode being left, then restores the
     * remembered type of the target mode, or the default when that slot is 0. For example, private
     * cash (1) becomes corporate: the private slot gets 1 and the corporate default is applied.
     * Switching back restores 1.
     */
    private void swapPaymentType(boolean toCorporate) {
        if (toCorporate) {
            mPaymentTypePrivate = currentRide.getPaymentType();

            if (mPaymentTypeBusiness != 0) {
                currentRide.setPaymentType(mPaymentTypeBusiness);
            } else {
                setDefaultPaymentType();
            }

        } else {
            mPaymentTypeBusiness = currentRide.getPaymentType();

            if (mPaymentTypePrivate != 0) {
                currentRide.setPaymentType(mPaymentTypePrivate);
            } else {
                setDefaultPaymentType();
            }
        }
    }

    public void onDestinationClear() {
        // Outside the United States, clearing the destination of a fixed-price ride asks for
        // confirmation first. The price is always cleared with the destination, because it was
        // quoted for that destination.
        if (!Settings.getInstance().isUnitedStates() && currentRide.isFixedPriceRide()) {
            final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), getString(R.string.confirmation_remove_destination_warning_title), getString(R.string.confirmation_remove_destination_warning_body), getString(R.string.main_home_ok), getString(R.string.main_cancel));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener() {
                    fragmentDialog.dismiss();
                    currentRide.setDestinationLocation(null);
                    currentRide.setFixPrice(null);
                    buildRideFields(currentRide);
                }

                @Override
                public void onPopupNegativeClickListener() {
                    fragmentDialog.dismiss();
                }
            });
        } else {
            currentRide.setDestinationLocation(null);
            currentRide.setFixPrice(null);
            buildRideFields(currentRide);
        }
    }


    /**
     * Turns a popup holder into a ride payment type: cash 1 becomes 1, card 2 becomes 4, and
     * invoice 3 becomes 2. Holder type 0 (add card) changes nothing.
     */
    public void onPaymentTypeUpdate(PaymentTypeHolder paymentType) {
        switch (paymentType.getType()) {
            case 1:
                currentRide.setPaymentType(1);
                break;
            case 2:
                CreditCard card = (CreditCard) paymentType.getPaymentHolder();
                // Remembered so that a successful confirm stores this card as the profile default.
                lastSelectedCardId = card.getCardId();
                currentRide.setPaymentType(4);
                break;
            case 3:
                currentRide.setPaymentType(2);
                break;
        }
    }


    public void onDestinationAddressChanged(Geocode destination) {
        // The old price is cleared before both the request and the redraw, so the price group
        // stays hidden until the loader answers.
        currentRide.setDestinationLocation(destination);
        currentRide.setFixPrice(null);
        checkForFixPrice();
        buildRideFields(currentRide);
    }

    /**
     * Only the payment section is rebuilt. With no card picked in the popup, it shows the card
     * manager's default card.
     */
    public void onCreditCardAdded() {
        currentRide.setPaymentType(4);
        buildPaymentType(currentRide);
    }

    public void onPickupAddressChanged(Geocode pickup) {
        // Same as a destination change: the stale price is dropped, then the screen is redrawn and
        // a new price is requested.
        currentRide.setPickupLocation(pickup);
        currentRide.setFixPrice(null);
        buildRideFields(currentRide);
        checkForFixPrice();
    }

    @Override
    public void onFutureDateSelected(FutureFragmentDialog usedDialog, Date date) {
        // Acts only on a real change: two dates with different millisecond values, or a switch
        // between scheduled and immediate. For example, picking the same time again does nothing.
        if (((currentRide.getScheduleAtDate() != null && date != null && currentRide.getScheduleAtDate().getTime() != date.getTime()) || (currentRide.getScheduleAtDate() != null && date == null) || (currentRide.getScheduleAtDate() == null && date != null))) {
            currentRide.setScheduleAtDate(date);
            buildRideFields(currentRide);
            checkForFixPrice();
        }
    }

    /**
     * Rebuilds only the driver note section and marks the ride as changed; the price is not
     * fetched again.
     */
    public void onNoteToDriverChanged(String note) {
        currentRide.setComment(note);
        buildDriverNote(currentRide);
        isRideChanged = true;
    }

    public void onReferenceChanged(String reference) {
        currentRide.setReference(reference);
        // Rebuilds only the reference row and marks the ride as changed.
        buildReference(currentRide);
        isRideChanged = true;
    }

    public void onCompanyFieldChanged(CompanyExtraField extraField, int position) {
        // Replaces the entry in the ride's own list at the index given by the row tag.
        currentRide.getCompanyExtraField().set(position, extraField);
        buildCompanyExtraFields(currentRide);
        isRideChanged = true;
    }

    public void onFixedPriceChanged(FixPriceEntity fixedPrice) {
        // The price dialog opens automatically only when the new price has a non-empty charge and
        // either the old or the new charge was null. For example, going from no charge to "12"
        // opens it; going from "10" to "12" only redraws.
        boolean isToShowAgain = true;
        if (fixedPrice != null && currentRide.getFixPrice() != null && fixedPrice.getCharge() != null && currentRide.getFixPrice().getCharge() != null) {
            isToShowAgain = false;
        }
        currentRide.setFixPrice(fixedPrice);
        if (fixedPrice != null && !TextUtils.isEmpty(currentRide.getFixPrice().getCharge()) && isToShowAgain) {
            onFixedPriceInfoClicked();
        }
        buildRideFields(currentRide);
    }

    public boolean isRideChanged() {
        return isRideChanged;
    }


    /**
     * Sets pickup, destination and price together without asking the loader, then redraws every
     * section.
     */
    public void onUpdateRideFromFixedPrice(Geocode pickup, Geocode destination, FixPriceEntity fixedPrice) {
        currentRide.setPickupLocation(pickup);
        currentRide.setDestinationLocation(destination);
        currentRide.setFixPrice(fixedPrice);
        buildRideFields(currentRide);
    }

    public Date getRideScheduleAt() {
        return currentRide.getScheduleAtDate();
    }

    public void onOutstandingBalanceChanged() {
        // Takes the profile's default card again before rebuilding the payment section.
        lastSelectedCardId = AppProfile.getInstance().getDefaultCreditCard();
        buildPaymentType(currentRide);
    }

    public Ride getCurrentRide() {
        return currentRide;
    }

    @Subscribe
    public void onRideTypeChangedFromPicker(RideTypeEvent event) {
        onRideTypeChanged(event.isCorporate());
    }


    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        // Acts only when the ride already has a division and the selected one has a different id.
        // Only a new price is requested; the fields are not rebuilt here.
        if (currentRide.getRideDivision() != null && currentRide.getRideDivision().getId() != event.getCarDivision().getId()) {
            currentRide.setRideDivision(event.getCarDivision());
            checkForFixPrice();
        }
    }

    @Override
    public void onViewTouchUp() {
        EventBus.getInstance().post(new DivisionInfoCollapseEvent());
    }
}
