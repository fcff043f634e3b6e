/*
 * Shows the fields of a ride order as rows of a RecyclerView list, one row per order field of the
 * ride's division. The constructor or updateRide loads the ride, its division and that division's
 * field list. getItemViewType maps each field's type string to a view-type constant,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the field and holder
 * and hands them to one bind method per kind of row. The bind methods read the current ride, the
 * division and the Settings singleton, and route taps to either the activity callback or the
 * fragment callback. The selected card and the red-warning flag are shared across all rows and
 * take effect on the next bind.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.veldevia.android.R;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.fragments.order.IAdapterOrderConfirmation;
import com.veldevia.android.fragments.order.IOrderConfirmation;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.AccessibilityUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.ObjectSerializer;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.List;

public class OrderConfirmationFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type constants 1 to 7 are distinct and nonzero, so the 0 returned by the base
     * getItemViewType for an unmatched type string never collides with any of them. Types 4 to 7
     * inflate the same field_generic layout, but RecyclerView still pools their holders separately
     * because each has its own view type.
     */
    private final int FIELD_TYPE_PICKUP_DESTINATION = 1;
    private final int FIELD_TYPE_PAYMENT_TYPE = 2;
    private final int FIELD_TYPE_TIME_OF_ARRIVAL = 3;
    private final int FIELD_TYPE_NOTE_TO_DRIVER = 4;
    private final int FIELD_TYPE_REFERENCE = 5;
    private final int FIELD_TYPE_GENERIC = 6;
    private final int FIELD_TYPE_SINGLE_CHOICE_LIST = 7;

    /**
     * The positions used by every adapter method index this list, which comes from the division's
     * getOrderFields; it stays null until a non-null ride is supplied.
     */
    private LayoutInflater mInflater;
    private List<OrderField> mFields;
    private IOrderConfirmation mActivityCallback;
    private IAdapterOrderConfirmation mFragmentCallback;
    private Context mContext;

    /**
     * The card chosen by the caller through updateSelectedCard. When set, bindPaymentType uses it
     * in place of the credit card manager's default card.
     */
    private CreditCard mSelectedCard;


    /**
     * Written in bindPaymentType with the payment-type button of the most recently bound payment
     * row.
     */
    private View mPaymentTypeAnchor;
    /**
     * Holds the favorites button of the most recently bound pickup row whose destination was
     * empty, whether that button is visible or not. It stays null until such a row is bound and is
     * not cleared when a destination is later set.
     */
    private View mFavoriteAnchor;
    private Ride mRide;
    private CarDivision mDivision;
    /**
     * Starts false and only onFieldValidationFailed sets it; nothing in this class sets it back to
     * false, and updateRide leaves it as it is. While true, every mandatory field that is still
     * empty colours its status text with guid_c18 instead of its usual colour.
     */
    private boolean showRedWarnings;


    /**
     * With a null ride, mRide, mDivision and mFields all stay null, so getItemCount reports 0 and
     * nothing is bound until updateRide supplies a ride.
     */
    public OrderConfirmationFieldsAdapter(Context context, Ride ride,
                                          IOrderConfirmation activityCallback, IAdapterOrderConfirmation fragmentCallback) {
        mInflater = LayoutInflater.from(context);
        // Stable ids need getItemId to return a distinct id for each row; here the ids come
        // straight from each OrderField's getId.
        setHasStableIds(true);
        mActivityCallback = activityCallback;
        mFragmentCallback = fragmentCallback;
        mContext = context;
        if (ride != null) {
            mRide = ride;
            mDivision = mRide.getRideDivision();
            mFields = mDivision.getOrderFields();
        }
    }

    /**
     * Replaces the ride, its division and the field list, then rebinds every row. The ride is
     * dereferenced at once, so it must not be null. mSelectedCard and showRedWarnings keep their
     * values across the swap.
     */
    public void updateRide(Ride ride) {
        mRide = ride;
        mDivision = mRide.getRideDivision();
        mFields = mDivision.getOrderFields();
        notifyDataSetChanged();
    }


    /**
     * Compares the field's type string case-insensitively against seven known names, so
     * "Payment_Type" yields FIELD_TYPE_PAYMENT_TYPE. An unknown string falls through to the base
     * adapter, which returns 0, and gets the blank holder made in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return "pickup&destination".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_PICKUP_DESTINATION :
                "payment_type".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_PAYMENT_TYPE :
                        "time_of_arrival".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_TIME_OF_ARRIVAL :
                                "note_to_supplier".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_NOTE_TO_DRIVER :
                                        "reference".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_REFERENCE :
                                                "generic".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_GENERIC :
                                                        "single_choice_list".equalsIgnoreCase(mFields.get(position).getType()) ? FIELD_TYPE_SINGLE_CHOICE_LIST :
                                                                super.getItemViewType(position);
    }

    /**
     * Feeds the stable ids enabled in the constructor, so RecyclerView can track a row by its
     * field id when notifyItemChanged or notifyDataSetChanged runs.
     */
    @Override
    public long getItemId(int position) {
        return mFields.get(position).getId();
    }

    /**
     * Picks a layout by view type. The pickup, payment and time rows get their own layouts, and
     * the four text-style field types all share field_generic inside a GenericViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case FIELD_TYPE_PAYMENT_TYPE:
                holder = new PaymentTypeViewHolder(mInflater.inflate(R.layout.field_payment_type, parent, false));
                break;
            case FIELD_TYPE_PICKUP_DESTINATION:
                holder = new PickupViewHolder(mInflater.inflate(R.layout.field_pickup_destination, parent, false));
                break;
            case FIELD_TYPE_TIME_OF_ARRIVAL:
                holder = new TimeOfArrivalViewHolder(mInflater.inflate(R.layout.field_time_of_arrival, parent, false));
                break;
            case FIELD_TYPE_NOTE_TO_DRIVER:
                holder = new GenericViewHolder(mInflater.inflate(R.layout.field_generic, parent, false));
                break;
            case FIELD_TYPE_REFERENCE:
                holder = new GenericViewHolder(mInflater.inflate(R.layout.field_generic, parent, false));
                break;
            case FIELD_TYPE_GENERIC:
                holder = new GenericViewHolder(mInflater.inflate(R.layout.field_generic, parent, false));
                break;
            case FIELD_TYPE_SINGLE_CHOICE_LIST:
                holder = new GenericViewHolder(mInflater.inflate(R.layout.field_generic, parent, false));
                break;
            // An unknown type gets a holder wrapping a bare View, so the row takes no content.
            // onBindViewHolder has no case for this type, so the holder's null marker and text
            // views are never touched.
            default:
                holder = new GenericViewHolder(new View(mContext));
                break;
        }
        return holder;
    }


    /**
     * Dispatches on the holder's view type, which RecyclerView took from getItemViewType for this
     * position. The casts rely on the field list pairing type strings with subclasses: a
     * pickup&destination field must be a PickupDestinationOrderField, a generic one a
     * GenericOrderField, and a single_choice_list one a SingleChoiceListOrderField, or a
     * ClassCastException is thrown. The payment and time rows ignore the field object and read
     * mRide and mDivision instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case FIELD_TYPE_PICKUP_DESTINATION:
                PickupDestinationOrderField pickupOrderField = (PickupDestinationOrderField) mFields.get(position);
                PickupViewHolder pickupHolder = (PickupViewHolder) holder;
                bindPickupDestinationField(pickupOrderField, pickupHolder);
                break;
            case FIELD_TYPE_PAYMENT_TYPE:
                PaymentTypeViewHolder paymentTypeViewHolder = (PaymentTypeViewHolder) holder;
                bindPaymentType(paymentTypeViewHolder);
                break;
            case FIELD_TYPE_TIME_OF_ARRIVAL:
                TimeOfArrivalViewHolder timeOfArrivalViewHolder = (TimeOfArrivalViewHolder) holder;
                bindTimeOfArrivalField(timeOfArrivalViewHolder);
                break;
            case FIELD_TYPE_NOTE_TO_DRIVER:
                bindNoteToDriverField((GenericViewHolder) holder, mFields.get(position));
                break;
            case FIELD_TYPE_REFERENCE:
                bindReferenceField((GenericViewHolder) holder, mFields.get(position));
                break;
            case FIELD_TYPE_GENERIC:
                bindGenericField((GenericViewHolder) holder, (GenericOrderField) mFields.get(position));
                break;
            case FIELD_TYPE_SINGLE_CHOICE_LIST:
                bindSingleChoiceListField((GenericViewHolder) holder, (SingleChoiceListOrderField) mFields.get(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no ride has been supplied, which keeps RecyclerView from calling the
        // other methods against a null list.
        return mFields == null ? 0 : mFields.size();
    }

    /**
     * Looks up the row position for a tag in the division's position cache. An unknown tag does
     * nothing. A known tag rebinds that single row and then tells the fragment which tag changed.
     * This relies on mDivision, which is set only once a non-null ride has been supplied.
     */
    public void notifyFieldChangedByTag(String tag) {
        if (mDivision.getFieldsPositionCache().get(tag) != null) {
            notifyItemChanged(mDivision.getFieldsPositionCache().get(tag));
            mFragmentCallback.onUpdateField(tag);
        }
    }

    /**
     * Sends the same onAddCardClicked the add-card button sends, so a coupon banner outside the
     * list leads to the same flow.
     */
    public void onAddCardFromCouponBanner() {
        mActivityCallback.onAddCardClicked();
    }

    /**
     * Only stores the card and requests no rebind, so the payment row shows it after the next
     * bind, for example one triggered by notifyFieldChangedByTag or updateRide.
     */
    public void updateSelectedCard(CreditCard card) {
        mSelectedCard = card;
    }

    /**
     * Returns the favorites button kept in mFavoriteAnchor, or null if no empty-destination pickup
     * row has been bound yet.
     */
    public View getFavoriteTypeAnchor() {
        return mFavoriteAnchor;
    }

    /**
     * Fills the combined row in four sections: pickup address, destination, estimated price, and
     * flight number. All four sit inside the non-null pickup branch, so a missing pickup leaves
     * the whole recycled holder untouched apart from the crash logs.
     */
    private void bindPickupDestinationField(PickupDestinationOrderField orderField, PickupViewHolder holder) {

        final Geocode pickup = mRide.getPickupLocation();
        if (pickup == null) {
            // Records the serialized ride and a non-fatal exception with the crash reporter
            // instead of throwing, so the list still renders without pickup data.
            Crashlytics.log("mRide: " + ObjectSerializer.objectToString(mRide));
            Crashlytics.logException(new NullPointerException("pickup address was null when not expected to be"));
        } else {
            holder.pickupFirstRow.setText(pickup.getFirstRow());

            // Settings at address index 1 are the ones passed along with pickup clicks. If there
            // is no second row, the address notes alone fill it, but only when the full-address
            // setting is on and notes exist; otherwise the row is hidden.
            if (TextUtils.isEmpty(pickup.getSecondRow())) {

                if (mRide.getRideDivision().getPickupDestinationAddress(1).isShowFullAddress()
                        && !TextUtils.isEmpty(pickup.getAddressNotes())) {
                    holder.pickupSecondRow.setVisibility(View.VISIBLE);
                    holder.pickupSecondRow.setText(StringUtils.applyTextColorStyle(mContext, pickup.getAddressNotes(), pickup.getAddressNotes(), R.color.guid_c17));
                } else {
                    holder.pickupSecondRow.setVisibility(View.GONE);
                }

            } else {
                // With both a second row and notes, for example "Apt 5" and "gate B", the text
                // becomes "Apt 5 | gate B", and " | gate B" is passed as the part to style with
                // guid_c17.
                holder.pickupSecondRow.setVisibility(View.VISIBLE);

                if (mRide.getRideDivision().getPickupDestinationAddress(1).isShowFullAddress()
                        && !TextUtils.isEmpty(pickup.getAddressNotes())) {
                    holder.pickupSecondRow.setText(StringUtils.applyTextColorStyle(mContext, pickup.getSecondRow() + " | " + pickup.getAddressNotes(), " | " + pickup.getAddressNotes(), R.color.guid_c17));
                } else {
                    holder.pickupSecondRow.setText(pickup.getSecondRow());
                }
            }


            // The listener captures the final pickup as it was at bind time, but it reads the
            // division from mRide when tapped, so a ride swapped by updateRide supplies the
            // address settings.
            holder.pickupGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityCallback.onPickupAddressClicked(pickup, mRide.getRideDivision().getPickupDestinationAddress(1), false);
                }
            });
            // The second argument true asks MapImageFactory for the pickup icon variant; the
            // destination marker below passes false.
            holder.pickupMarker.setImageResource(MapImageFactory.getIconById(pickup.getIconId(), true));
            if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                holder.pickupGroup.setContentDescription(mContext.getString(R.string.Order_Confirmation_Origin, pickup.getFirstRow()));
            }

            // A recycled holder may carry bold text, old text or hints from the other destination
            // branch, so the typeface, texts and hints are reset before either branch sets only
            // the parts it needs.
            if (orderField.getDestinationEnabled()) {
                holder.destFirstRow.setTypeface(null, Typeface.NORMAL);
                holder.destFirstRow.setText("");
                holder.destFirstRow.setHint("");
                holder.destSecondRow.setText("");
                holder.destSecondRow.setHint("");
                holder.destGroup.setVisibility(View.VISIBLE);

                final Geocode destination = mRide.getDestinationLocation();

                // Since && binds tighter than ||, the destination is required if the field itself
                // is mandatory, or if the ride is a future order and the division's future-order
                // settings require a destination.
                boolean isFieldRequired = orderField.getDestinationMandatory() || mRide.isFutureOrder() && mDivision.getFutureOrderSettings().isDestinationMandatory();


                // The field's own sub-hint wins when it is non-empty; otherwise the required or
                // optional resource string is used as the status text.
                String displayedHint = !TextUtils.isEmpty(orderField.getDestinationSubHint())
                        ? orderField.getDestinationSubHint()
                        : (isFieldRequired
                        ? mContext.getString(R.string.confirmation_screen_required)
                        : mContext.getString(R.string.confirmation_screen_optional));


                if (destination == null) {
                    // With no destination, the clear button is hidden and the empty-destination
                    // marker is shown.
                    holder.btnClearDest.setVisibility(View.GONE);
                    holder.destMarker.setImageResource(R.drawable.ic_conformation_destination_no);

                    // The status turns red only after a failed validation, and only when the
                    // destination is required.
                    boolean showAsRed = showRedWarnings && isFieldRequired;

                    // The field's own hint is used if present; otherwise the add-destination
                    // resource string is used.
                    String destinationHint = (!TextUtils.isEmpty(orderField.getDestinationHint())
                            ? orderField.getDestinationHint()
                            : mContext.getString(R.string.confirmation_screen_add_destination));

                    // With hint H and status S, the hint becomes "H S". S is then shrunk to
                    // guid_dim_10 and coloured: guid_c18 when showAsRed, otherwise the same
                    // guid_c19 or guid_c15 used for the rest of the hint.
                    String mergedHint = destinationHint + " " + displayedHint;
                    int hintTextColor = isFieldRequired ? R.color.guid_c19 : R.color.guid_c15;


                    holder.destFirstRow.setHintTextColor(mContext.getResources().getColor(hintTextColor));

                    Spannable textDestinationHintWithSmallMandatoryStatus = StringUtils.applyTextSizeStyle(
                            mContext,
                            mergedHint,
                            displayedHint,
                            R.dimen.guid_dim_10);

                    Spannable coloredTextDestinationHintWithSmallRedMandatoryStatus = StringUtils.applyTextColorStyle(
                            mContext,
                            textDestinationHintWithSmallMandatoryStatus,
                            displayedHint,
                            showAsRed ? R.color.guid_c18 : hintTextColor);

                    holder.destFirstRow.setHint(coloredTextDestinationHintWithSmallRedMandatoryStatus);

                    // A configured destination subtitle appears as a second-row hint in guid_c19;
                    // without one, the second row is hidden.
                    if (!TextUtils.isEmpty(orderField.getDestinationSubtitle())) {
                        holder.destSecondRow.setHint(orderField.getDestinationSubtitle());
                        holder.destSecondRow.setHintTextColor(mContext.getResources().getColor(R.color.guid_c19));
                        holder.destSecondRow.setVisibility(View.VISIBLE);
                    } else {
                        holder.destSecondRow.setVisibility(View.GONE);
                    }

                    if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                        holder.destGroup.setContentDescription("");
                    }

                    // The anchor is recorded before the visibility check, so getFavoriteTypeAnchor
                    // returns the button even when the setting hides it.
                    mFavoriteAnchor = holder.btnFavorites;
                    if (Settings.getInstance().isFavIconInOrderConfirmScreen()) {
                        holder.btnFavorites.setVisibility(View.VISIBLE);
                        holder.btnFavorites.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivityCallback.onFavoriteButtonClicked();
                            }
                        });
                    } else {
                        holder.btnFavorites.setVisibility(View.GONE);
                    }
                } else {
                    // With a destination set, the clear button replaces the favorites button, and
                    // the first row switches to bold guid_c17 text.
                    holder.btnClearDest.setVisibility(View.VISIBLE);
                    holder.btnFavorites.setVisibility(View.GONE);
                    holder.btnClearDest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragmentCallback.onClearDestinationClicked();
                        }
                    });
                    holder.destFirstRow.setTextColor(mContext.getResources().getColor(R.color.guid_c17));
                    holder.destFirstRow.setTypeface(null, Typeface.BOLD);
                    holder.destFirstRow.setText(destination.getFirstRow());
                    // Destination settings come from address index 2. The second row follows the
                    // same rules as the pickup row, but here it also sets its text colour to
                    // guid_c8 whenever it is shown.
                    if (!TextUtils.isEmpty(destination.getSecondRow())) {
                        holder.destSecondRow.setVisibility(View.VISIBLE);
                        holder.destSecondRow.setTextColor(mContext.getResources().getColor(R.color.guid_c8));

                        if (mRide.getRideDivision().getPickupDestinationAddress(2).isShowFullAddress()
                                && !TextUtils.isEmpty(destination.getAddressNotes())) {
                            holder.destSecondRow.setText(StringUtils.applyTextColorStyle(mContext, destination.getSecondRow() + " | " + destination.getAddressNotes(), " | " + destination.getAddressNotes(), R.color.guid_c17));
                        } else {
                            holder.destSecondRow.setText(destination.getSecondRow());
                        }
                    } else {
                        if (mRide.getRideDivision().getPickupDestinationAddress(2).isShowFullAddress()
                                && !TextUtils.isEmpty(destination.getAddressNotes())) {
                            holder.destSecondRow.setVisibility(View.VISIBLE);
                            holder.destSecondRow.setTextColor(mContext.getResources().getColor(R.color.guid_c8));
                            holder.destSecondRow.setText(StringUtils.applyTextColorStyle(mContext, destination.getAddressNotes(), destination.getAddressNotes(), R.color.guid_c17));
                        } else {
                            holder.destSecondRow.setVisibility(View.GONE);
                        }
                    }
                    holder.destMarker.setImageResource(MapImageFactory.getIconById(destination.getIconId(), false));

                    if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                        holder.destGroup.setContentDescription(mContext.getString(R.string.Order_Confirmation_Destination, destination.getFirstRow()));
                    }
                }
                // Set in both branches, so tapping an empty destination passes a null Geocode to
                // the activity along with the index-2 settings read at tap time.
                holder.destGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivityCallback.onDestinationClicked(destination, mRide.getRideDivision().getPickupDestinationAddress(2), false);
                    }
                });
            } else {
                // With destinations disabled for this field, the whole destination group is hidden
                // and none of its views are updated.
                holder.destGroup.setVisibility(View.GONE);
            }

            // The price group shows when estimate pricing is enabled and the ride has a fix price,
            // unless the field asks to show it only when a price is available and the price is
            // opted out or has an empty charge. For example, enabled, opted out, show-only off
            // still shows the group, through the no-price branch below.
            if (orderField.getEstimatePricingEnabled() && mRide.getFixPrice() != null && !(orderField.getShowOnlyIfEstimatePricingAvailable() && (mRide.getFixPrice().isOptOut() || TextUtils.isEmpty(mRide.getFixPrice().getCharge())))) {
                holder.estimatePriceGroup.setVisibility(View.VISIBLE);

                String fixPriceTextStr;
                Spannable fixPriceText;

                // A real price: the charge is placed into the fixprice string and passed as the
                // part to colour with guid_c9. The currency text from Settings is then passed for
                // a light sans-serif face and size guid_dim_18.
                if (!mRide.getFixPrice().isOptOut() && !TextUtils.isEmpty(mRide.getFixPrice().getCharge())) {
                    fixPriceTextStr = mContext.getString(R.string.confirmation_screen_fixprice, mRide.getFixPrice().getCharge());
                    Spannable coloredTextFixPriceWithAmount = StringUtils.applyTextColorStyle(
                            mContext,
                            fixPriceTextStr,
                            mRide.getFixPrice().getCharge(),
                            R.color.guid_c9);

                    Spannable textFixPriceWithAmountAndCurrencyAligned = StringUtils.applyTextWeight(
                            coloredTextFixPriceWithAmount,
                            Settings.getInstance().getCurrency(),
                            "sans-serif-light",
                            Typeface.NORMAL);

                    Spannable textFixPriceWithAmountLighterAndCurrencyBigger = StringUtils.applyTextSizeStyle(
                            mContext,
                            textFixPriceWithAmountAndCurrencyAligned,
                            Settings.getInstance().getCurrency(),
                            R.dimen.guid_dim_18);

                    // The info button exists only for a real price and forwards to the fragment's
                    // fixed-price info handler.
                    holder.btnEstimatePriceInfo.setVisibility(View.VISIBLE);
                    holder.btnEstimatePriceInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragmentCallback.onFixedPriceInfoClicked();
                        }
                    });

                    fixPriceText = textFixPriceWithAmountLighterAndCurrencyBigger;
                } else {
                    // For an opted-out or empty charge, the field's pricing subtitle is preferred
                    // over the taxi-meter resource string; it is placed into the no-price string
                    // and coloured guid_c9, and the info button is hidden.
                    String optOutPrice;

                    if (TextUtils.isEmpty(orderField.getEstimatePricingSubtitle())) {
                        optOutPrice = mContext.getString(R.string.confirmation_screen_by_taxi_meter);
                    } else {
                        optOutPrice = orderField.getEstimatePricingSubtitle();
                    }

                    fixPriceTextStr = mContext.getString(R.string.confirmation_screen_fixprice_noprice, optOutPrice);
                    Spannable optOutPriceTextHint = StringUtils.applyTextColorStyle(
                            mContext,
                            fixPriceTextStr,
                            optOutPrice,
                            R.color.guid_c9);
                    fixPriceText = optOutPriceTextHint;
                    holder.btnEstimatePriceInfo.setVisibility(View.GONE);
                }
                holder.estimatePriceText.setText(fixPriceText);

                if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                    // Screen readers get the plain formatted string, without the spans built for
                    // display.
                    holder.estimatePriceText.setContentDescription(fixPriceTextStr);
                }
            } else {
                holder.estimatePriceGroup.setVisibility(View.GONE);
            }

            // The flight group needs the feature flag, a scheduled ride or a future-only division,
            // and a pickup whose POI type is "airport" in any case. The pickup is non-null here
            // because this code sits inside the non-null pickup branch.
            if (Settings.getInstance().isFlightNumberFeatureEnabled()
                    && (mRide.getScheduleAtDate() != null || mDivision.getFutureOrderSettings().isFutureOnlyOrder())
                    && "airport".equalsIgnoreCase(mRide.getPickupLocation().getPoiType())) {
                holder.flightNumberGroup.setVisibility(View.VISIBLE);

                // flight number exists
                if (mRide.getFlightInformation() != null && !TextUtils.isEmpty(mRide.getFlightInformation().getFlightNumber())) {

                    // The title and the flight number are joined with a space, and the number is
                    // passed as the part to colour with guid_c9. Date and comment lines show only
                    // when non-empty.
                    String flightNumberHint = mRide.getFlightInformation().getFlightNumber();

                    String labelPlusMandatoryStatus = mContext.getString(R.string.FlightNumber_flightTitle) + " " + flightNumberHint;

                    Spannable coloredFlightNumberLabel = StringUtils.applyTextColorStyle(
                            mContext,
                            labelPlusMandatoryStatus,
                            flightNumberHint,
                            R.color.guid_c9);


                    holder.flightNumber.setTypeface(null, Typeface.BOLD);
                    holder.flightNumber.setText(coloredFlightNumberLabel);

                    if (!TextUtils.isEmpty(mRide.getFlightInformation().getFlightDate())) {
                        holder.flightDate.setVisibility(View.VISIBLE);
                        holder.flightDate.setText(mRide.getFlightInformation().getFlightDate());
                    } else {
                        holder.flightDate.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mRide.getFlightInformation().getFlightComment())) {
                        holder.flightComment.setVisibility(View.VISIBLE);
                        holder.flightComment.setText(mRide.getFlightInformation().getFlightComment());
                    } else {
                        holder.flightComment.setVisibility(View.GONE);
                    }

                    holder.btnClearFlight.setVisibility(View.VISIBLE);

                    // Reads the ride's flight information at tap time, so the activity receives
                    // the current flight data along with the pickup captured at bind time.
                    holder.flightNumberGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivityCallback.onFlightNumberClicked(pickup, mRide.getFlightInformation());
                        }
                    });

                    holder.btnClearFlight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragmentCallback.onClearFlightNumberClicked();
                        }
                    });

                } else {
                    // With no flight number, the row shows a hint made of the title plus the
                    // optional string, that string shrunk to guid_dim_10 and tinted guid_c19. The
                    // text is cleared so the hint shows, and the date, comment and clear button
                    // are hidden.
                    String flightNumberHint = mContext.getString(R.string.confirmation_screen_optional);

                    String labelPlusMandatoryStatus = mContext.getString(R.string.FlightNumber_title) + " " + flightNumberHint;

                    Spannable coloredFlightNumberLabel = StringUtils.applyTextSizeStyle(
                            mContext,
                            labelPlusMandatoryStatus,
                            flightNumberHint,
                            R.dimen.guid_dim_10);
                    coloredFlightNumberLabel = StringUtils.applyTextColorStyle(
                            mContext,
                            coloredFlightNumberLabel,
                            flightNumberHint,
                            R.color.guid_c19);

                    holder.flightNumber.setTypeface(null, Typeface.NORMAL);
                    holder.flightNumber.setHint(coloredFlightNumberLabel);
                    holder.flightNumber.setText("");
                    holder.flightNumber.setHintTextColor(mContext.getResources().getColor(R.color.guid_c19));

                    holder.flightDate.setVisibility(View.GONE);
                    holder.flightComment.setVisibility(View.GONE);

                    holder.flightNumberGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes null flight information so the activity starts from an empty
                            // flight entry.
                            mActivityCallback.onFlightNumberClicked(pickup, null);
                        }
                    });

                    holder.btnClearFlight.setVisibility(View.GONE);
                }


            } else {
                // The flight group is hidden whenever any of the three conditions fails.
                holder.flightNumberGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Covers three cases. With no schedule in a future-only division, the time button is hidden
     * and the pusher takes its place. With no schedule otherwise, the button reads "now". With a
     * schedule, it shows the formatted date.
     */
    private void bindTimeOfArrivalField(TimeOfArrivalViewHolder holder) {

        if (mRide.getScheduleAtDate() == null && mDivision.getFutureOrderSettings().isFutureOnlyOrder()) {
            holder.btnTime.setText(R.string.confirmation_screen_pickuptime_now);
            // The "now" text is still set so the accessibility description below has a value even
            // though the button is hidden.
            toggleNowTimeVisibility(false, holder);
        } else {
            if (mRide.getScheduleAtDate() == null)
                holder.btnTime.setText(R.string.confirmation_screen_pickuptime_now);
            else
                holder.btnTime.setText(TimeUtils.formatShortDateTime(mRide.getScheduleAtDate()));
            toggleNowTimeVisibility(true, holder);
        }

        // The offer to schedule shows only while the division allows future orders and no time has
        // been picked; picking a time hides it.
        boolean isTimeOfArrivalOfferVisible = (mDivision.getFutureOrderSettings().isEnable() && mRide.getScheduleAtDate() == null);
        holder.btnTimeOffer.setVisibility(isTimeOfArrivalOfferVisible ? View.VISIBLE : View.GONE);

        // One listener serves the time button, the offer, and with touch exploration also the
        // whole row, so each opens the same time picker through the fragment.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentCallback.onTimeOfArrivalClicked();
            }
        };

        holder.btnTime.setOnClickListener(onClickListener);

        holder.btnTimeOffer.setText(mDivision.getMessages().getFutureOrderHintText());
        holder.btnTimeOffer.setOnClickListener(onClickListener);

        if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
            holder.itemView.setOnClickListener(onClickListener);
            holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Pickup_Time, holder.btnTime.getText()));
        }
    }

    /**
     * Keeps the time button and divider visible together and the pusher visible exactly when they
     * are hidden.
     */
    private void toggleNowTimeVisibility(boolean isVisible, TimeOfArrivalViewHolder holder) {
        if (isVisible) {
            holder.btnTime.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.pusher.setVisibility(View.GONE);
        } else {
            holder.btnTime.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.pusher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the payment row from the ride's payment type code, the chosen or default card, the
     * division's allowed payment types and account settings. The add-card button, the Concur icon
     * and the outstanding-balance flow are all set up here.
     */
    private void bindPaymentType(PaymentTypeViewHolder holder) {

        // An explicitly selected card overrides the manager's default.
        CreditCard creditCard = mSelectedCard != null ? mSelectedCard : Settings.getInstance().getCreditCardManager().getDefaultCard();

        String cardNumber = "";
        Drawable icon = null;

        // With no card, the number stays "" and the icon null. If the manager reports that cards
        // exist while none was found, a non-fatal exception is logged.
        if (creditCard != null) {
            cardNumber = creditCard.getCardNumber();
            icon = creditCard.getCardIcon();
        } else if (Settings.getInstance().getCreditCardManager().hasCreditCards()) {
            Crashlytics.logException(new IllegalStateException("when render payment type field default card was null"));
        }

        String countryCode = Settings.getInstance().getCountryCode();
        // The outstanding-balance sign shows only for non-business rides while a balance is owed;
        // the click listener below makes the same check when tapped.
        holder.obSign.setVisibility(Settings.getInstance().hasOutstandingBalance() && !mRide.isBusiness() ? View.VISIBLE : View.GONE);

        mPaymentTypeAnchor = holder.btnPaymentType;

        // A recycled holder may carry the hidden button, hidden spacer, dimmed colour or expiry
        // notice from another payment type, so these are reset before the switch.
        holder.btnPaymentType.setVisibility(View.VISIBLE);
        holder.btnPaymentType.setTextColor(mContext.getResources().getColor(R.color.guid_c17));

        holder.spacer.setVisibility(View.VISIBLE);

        holder.textExpired.setVisibility(View.GONE);

        // payment types: 1 cash, 2 account, 4 credit card
        switch (mRide.getPaymentType()) {
            case 1:
                holder.btnPaymentType.setText(R.string.Order_PaymentType_Cash);
                // Cash and voucher rows clear any card icon left from an earlier card bind and use
                // the bold default text style.
                holder.btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.setDefaultPaymentTypeTextStyle();
                // The cash marker depends on the account's country code through
                // cashIconIdByCountry.
                holder.fieldMarker.setImageResource(holder.cashIconIdByCountry(countryCode));
                break;
            case 2:
                holder.btnPaymentType.setText(R.string.Order_PaymentType_Voucher);
                holder.btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.setDefaultPaymentTypeTextStyle();
                holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_account);
                break;
            case 4:
                // A fixed four-character mask is placed before the card number and shrunk to
                // guid_dim_1. For example, cardNumber "1234" yields the mask, a space, then
                // "1234".
                String textHidden = "\u25cf\u25cf\u25cf\u25cf";

                holder.btnPaymentType.setText(StringUtils.applyTextSizeStyle(
                        mContext,
                        textHidden + " " + cardNumber,
                        textHidden,
                        R.dimen.guid_dim_1));

                holder.setLightPaymentTypeTextStyle();
                holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_card);

                // Expiring is tested before expired, so a card that reports both gets only the
                // about-to-expire notice. An expired card also dims the text to guid_c15 and
                // switches to the disabled card icon.
                if (Settings.getInstance().getCreditCardManager().isCardExpiring(creditCard)) {
                    holder.textExpired.setVisibility(View.VISIBLE);
                    holder.textExpired.setText(StringUtils.getCreditCardAboutToExpireNotice(creditCard));
                } else if (Settings.getInstance().getCreditCardManager().isCardExpired(creditCard)) {
                    holder.textExpired.setVisibility(View.VISIBLE);
                    holder.textExpired.setText(R.string.credit_card_expired_notice);
                    holder.btnPaymentType.setTextColor(mContext.getResources().getColor(R.color.guid_c15));
                    icon = creditCard.getDisabledCardIcon();
                }

                // The icon goes in the start slot of the button: left in left-to-right layouts and
                // right when LocalizationManager reports right-to-left.
                holder.btnPaymentType.setCompoundDrawablesWithIntrinsicBounds(
                        LocalizationManager.isRTL() ? null : icon,
                        null,
                        LocalizationManager.isRTL() ? icon : null,
                        null);
                break;
            // Any other payment type code hides the button and spacer and keeps only the card
            // marker.
            default:
                holder.btnPaymentType.setVisibility(View.GONE);
                holder.spacer.setVisibility(View.GONE);
                holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_card);
                break;
        }

        // Only the UK replaces the add-card button text; elsewhere the layout's own text is kept.
        if (Settings.getInstance().isUnitedKingdom()) {
            holder.btnAddCreditCard.setText(R.string.confirmation_screen_add_credit_card_button_uk);
        }

        boolean isAccountPaymentAllowed = false;

        // Account payment counts as allowed if code 2 appears anywhere in the division's payment
        // types; an empty array leaves it false.
        int[] paymentTypes = mDivision.getPaymentTypes();
        for (int paymentType : paymentTypes) {
            if (paymentType == 2) {
                isAccountPaymentAllowed = true;
            }
        }

        // The add-card button shows only when the user has no cards, the division does not allow
        // account payment, and it is not the case that Concur is enabled with Concur state 2.
        if (!Settings.getInstance().getCreditCardManager().hasCreditCards() &&
                !isAccountPaymentAllowed &&
                (!Settings.getInstance().getUser().isConcurEnabled() || mRide.getConcurState() != 2)) {


            holder.btnAddCreditCard.setVisibility(View.VISIBLE);
            holder.btnAddCreditCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityCallback.onAddCardClicked();
                }
            });
        } else {
            holder.btnAddCreditCard.setVisibility(View.GONE);
        }

        // The Concur icon is considered only when Concur is enabled and the payment type is not 2.
        // State 2 shows the on icon and state 0 the off icon; any other state hides it.
        if (Settings.getInstance().getUser().isConcurEnabled() && mRide.getPaymentType() != 2) {
            switch (mRide.getConcurState()) {
                case 2:
                    holder.imgConcur.setVisibility(View.VISIBLE);
                    holder.imgConcur.setImageResource(R.drawable.ic_details_concuron_icon);
                    break;
                case 0:
                    holder.imgConcur.setVisibility(View.VISIBLE);
                    holder.imgConcur.setImageResource(R.drawable.ic_details_concuroff_icon);
                    break;
                default:
                    holder.imgConcur.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.imgConcur.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance check runs at tap time, so a balance paid after binding sends the
                // tap to the payment-type picker instead.
                if (Settings.getInstance().hasOutstandingBalance() && !mRide.isBusiness()) {
                    mActivityCallback.onOpenOutstandingBalance();
                } else {
                    mFragmentCallback.onPaymentTypeClicked();
                }
            }
        };

        holder.btnPaymentType.setOnClickListener(onClickListener);

        // With touch exploration on, the whole row is made tappable and both the row and the
        // button read out the payment text that was just set.
        if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
            holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Payment, holder.btnPaymentType.getText()));
            holder.itemView.setOnClickListener(onClickListener);
            holder.btnPaymentType.setContentDescription(mContext.getString(R.string.Order_Confirmation_Payment, holder.btnPaymentType.getText()));
        }

    }

    /**
     * Shows a named generic field. The value is looked up on the ride by the field's name: if
     * empty, the row shows a hint of title plus status; otherwise it shows the value in bold at
     * guid_dim_9 with a yellow, guid_c8-tinted marker.
     */
    private void bindGenericField(final GenericViewHolder holder, final GenericOrderField field) {

        String displayedHint = field.isMandatory()
                ? mContext.getString(R.string.confirmation_screen_required)
                : mContext.getString(R.string.confirmation_screen_optional);

        String value = mRide.getGenericFieldValue(field.getName());
        // The empty branch clears the text and the marker tint so a recycled filled row does not
        // keep its value or yellow look.
        if (TextUtils.isEmpty(value)) {

            String noticeHintText = field.getTitle() + " " + displayedHint;

            holder.note.setTypeface(null, Typeface.NORMAL);

            Spannable coloredTextNoticeHintWithSmallMandatoryStatus = StringUtils.applyTextSizeStyle(
                    mContext,
                    noticeHintText,
                    displayedHint,
                    R.dimen.guid_dim_10);

            // The status part turns guid_c18 only after a failed validation on a mandatory field;
            // otherwise it is guid_c19.
            Spannable coloredTextNoteHintWithSmallRedMandatoryStatus = StringUtils.applyTextColorStyle(
                    mContext,
                    coloredTextNoticeHintWithSmallMandatoryStatus,
                    displayedHint,
                    showRedWarnings && field.isMandatory() ? R.color.guid_c18 : R.color.guid_c19);

            holder.note.setHint(coloredTextNoteHintWithSmallRedMandatoryStatus);
            holder.note.setText("");
            holder.fieldMarker.clearColorFilter();
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder.note.setText(value);
            holder.note.setTypeface(null, Typeface.BOLD);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.guid_dim_9));
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_yellow_white);
            holder.fieldMarker.setColorFilter(mContext.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Generic, field.getTitle(), holder.note.getText()));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text shown at tap time; an unset field passes "" because its label is
                // a hint, not text.
                mActivityCallback.onGenericFieldFieldClicked(field, holder.note.getText().toString());
            }
        });

    }

    /**
     * Same layout and rules as the generic field, but the value is the ride's comment. The title
     * comes from casting the field to GenericOrderField, so a note-to-supplier field must be of
     * that class.
     */
    private void bindNoteToDriverField(final GenericViewHolder holder, final OrderField field) {

        String displayedHint = field.isMandatory()
                ? mContext.getString(R.string.confirmation_screen_required)
                : mContext.getString(R.string.confirmation_screen_optional);

        holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_note);
        if (TextUtils.isEmpty(mRide.getComment())) {

            String noticeHintText = ((GenericOrderField) field).getTitle() + " " + displayedHint;

            holder.note.setTypeface(null, Typeface.NORMAL);

            Spannable coloredTextNoticeHintWithSmallMandatoryStatus = StringUtils.applyTextSizeStyle(
                    mContext,
                    noticeHintText,
                    displayedHint,
                    R.dimen.guid_dim_10);

            Spannable coloredTextNoteHintWithSmallRedMandatoryStatus = StringUtils.applyTextColorStyle(
                    mContext,
                    coloredTextNoticeHintWithSmallMandatoryStatus,
                    displayedHint,
                    showRedWarnings && field.isMandatory() ? R.color.guid_c18 : R.color.guid_c19);

            holder.note.setHint(coloredTextNoteHintWithSmallRedMandatoryStatus);
            holder.note.setText("");
            holder.fieldMarker.clearColorFilter();
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder.note.setText(mRide.getComment());
            holder.note.setTypeface(null, Typeface.BOLD);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.guid_dim_9));
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_yellow_white);
            holder.fieldMarker.setColorFilter(mContext.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Note, holder.note.getText()));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current note text and false to the activity's note handler.
                mActivityCallback.onNoteToDriverClicked(
                        holder.note.getText().toString(),
                        false);
            }
        });

    }

    /**
     * Same pattern, backed by the ride's reference. The label comes from a fixed resource string
     * instead of the field title, and a tap passes the division along with the text.
     */
    private void bindReferenceField(final GenericViewHolder holder, final OrderField field) {

        String displayedHint = field.isMandatory()
                ? mContext.getString(R.string.confirmation_screen_required)
                : mContext.getString(R.string.confirmation_screen_optional);

        holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_ref);
        if (TextUtils.isEmpty(mRide.getReference())) {

            String noticeHintText = mContext.getString(R.string.confirmation_screen_reference) + " " + displayedHint;

            holder.note.setTypeface(null, Typeface.NORMAL);

            Spannable coloredTextNoticeHintWithSmallMandatoryStatus = StringUtils.applyTextSizeStyle(
                    mContext,
                    noticeHintText,
                    displayedHint,
                    R.dimen.guid_dim_10);

            Spannable coloredTextNoteHintWithSmallRedMandatoryStatus = StringUtils.applyTextColorStyle(
                    mContext,
                    coloredTextNoticeHintWithSmallMandatoryStatus,
                    displayedHint,
                    showRedWarnings && field.isMandatory() ? R.color.guid_c18 : R.color.guid_c19);

            holder.note.setHint(coloredTextNoteHintWithSmallRedMandatoryStatus);
            holder.note.setText("");

            holder.fieldMarker.clearColorFilter();
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder.note.setText(mRide.getReference());
            holder.note.setTypeface(null, Typeface.BOLD);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.guid_dim_9));
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_yellow_white);
            holder.fieldMarker.setColorFilter(mContext.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Reference, holder.note.getText()));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityCallback.onReferenceClicked(
                        holder.note.getText().toString(),
                        mDivision);
            }
        });
    }

    /**
     * The ride stores a chosen key per field name, and the row shows the label that the field's
     * values map gives for that key. When no key is stored, the usual title-plus-status hint is
     * shown.
     */
    private void bindSingleChoiceListField(GenericViewHolder holder, final SingleChoiceListOrderField field) {

        String displayedHint = field.isMandatory()
                ? mContext.getString(R.string.confirmation_screen_required)
                : mContext.getString(R.string.confirmation_screen_optional);

        holder.fieldMarker.setImageResource(R.drawable.ic_confirmation_single_choice);
        if (mRide.getSingleChoiceListField(field.getName()) == null) {

            String noticeHintText = field.getTitle() + " " + displayedHint;

            holder.note.setTypeface(null, Typeface.NORMAL);

            Spannable coloredTextNoticeHintWithSmallMandatoryStatus = StringUtils.applyTextSizeStyle(
                    mContext,
                    noticeHintText,
                    displayedHint,
                    R.dimen.guid_dim_10);

            Spannable coloredTextNoteHintWithSmallRedMandatoryStatus = StringUtils.applyTextColorStyle(
                    mContext,
                    coloredTextNoticeHintWithSmallMandatoryStatus,
                    displayedHint,
                    showRedWarnings && field.isMandatory() ? R.color.guid_c18 : R.color.guid_c19);

            holder.note.setHint(coloredTextNoteHintWithSmallRedMandatoryStatus);
            holder.note.setText("");
            holder.fieldMarker.clearColorFilter();
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder.note.setText(field.getValuesHashMap().get(mRide.getSingleChoiceListField(field.getName())));
            holder.note.setTypeface(null, Typeface.BOLD);
            holder.note.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.guid_dim_9));
            holder.fieldMarker.setBackgroundResource(R.drawable.circle_yellow_white);
            holder.fieldMarker.setColorFilter(mContext.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            if (AccessibilityUtils.isTouchExplorationOn(mContext)) {
                holder.itemView.setContentDescription(mContext.getString(R.string.Order_Confirmation_Generic, field.getTitle(), holder.note.getText()));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored key read at tap time, not the displayed label.
                mActivityCallback.onGenericSingleChoiceListFieldClicked(field, mRide.getSingleChoiceListField(field.getName()));
            }
        });
    }

    /**
     * Turns on red status text for every empty mandatory field and rebinds all rows so they pick
     * it up at once.
     */
    public void onFieldValidationFailed() {
        showRedWarnings = true;
        notifyDataSetChanged();
    }

    /**
     * Holds the payment row's views. The marker gets a guid_c8 multiply tint once at creation, so
     * every icon set later in bindPaymentType is tinted the same way.
     */
    private static class PaymentTypeViewHolder extends RecyclerView.ViewHolder {

        TextView btnPaymentType;
        ImageView fieldMarker;
        TextView btnAddCreditCard;
        View obSign;
        View spacer;
        TextView textExpired;
        ImageView imgConcur;

        public PaymentTypeViewHolder(View itemView) {
            super(itemView);
            btnPaymentType = (TextView) itemView.findViewById(R.id.btn_payment_type);
            fieldMarker = (ImageView) itemView.findViewById(R.id.img_payment_marker);
            btnAddCreditCard = (TextView) itemView.findViewById(R.id.btn_add_card);
            obSign = itemView.findViewById(R.id.img_ob);
            spacer = itemView.findViewById(R.id.payment_spacer);
            textExpired = (TextView) itemView.findViewById(R.id.text_expired);

            fieldMarker.setColorFilter(itemView.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            imgConcur = (ImageView) itemView.findViewById(R.id.img_concur);
        }


        /**
         * Bold sans-serif at guid_dim_9, used for cash and voucher rows.
         */
        public void setDefaultPaymentTypeTextStyle() {
            btnPaymentType.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            btnPaymentType.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnPaymentType.getResources().getDimension(R.dimen.guid_dim_9));
        }

        /**
         * Light sans-serif at guid_dim_18, used for card rows so the card number appears larger.
         */
        public void setLightPaymentTypeTextStyle() {
            btnPaymentType.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            btnPaymentType.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnPaymentType.getResources().getDimension(R.dimen.guid_dim_18));
        }

        /**
         * Starts from the UK cash icon and replaces it for three country codes compared
         * case-insensitively. For example, "US" gives the US icon, while any other code, or null,
         * keeps the UK one.
         */
        public int cashIconIdByCountry(String countryCode) {
            int id = R.drawable.ic_confirmation_cash_uk;
            if ("us".equalsIgnoreCase(countryCode)) {
                id = R.drawable.ic_confirmation_cash_us;
            } else if ("is".equalsIgnoreCase(countryCode)) {
                id = R.drawable.ic_confirmation_cash_il;
            } else if ("ru".equalsIgnoreCase(countryCode)) {
                id = R.drawable.ic_confirmation_cash_ru;
            }
            return id;
        }
    }

    /**
     * The marker is tinted once here and not kept as a field, since binding never changes it.
     */
    private static class TimeOfArrivalViewHolder extends RecyclerView.ViewHolder {

        TextView btnTime;
        TextView btnTimeOffer;
        View divider;
        View pusher;

        public TimeOfArrivalViewHolder(View itemView) {
            super(itemView);
            btnTime = (TextView) itemView.findViewById(R.id.btn_pickup_time);
            btnTimeOffer = (TextView) itemView.findViewById(R.id.pickup_time_offer);

            ImageView marker = (ImageView) itemView.findViewById(R.id.img_pickuptime_marker);
            marker.setColorFilter(itemView.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            divider = itemView.findViewById(R.id.pickup_time_divider);
            pusher = itemView.findViewById(R.id.pickup_time_pusher);
        }
    }

    /**
     * One holder covers the pickup, destination, estimated-price and flight-number groups of the
     * combined row, each shown or hidden by bindPickupDestinationField.
     */
    private static class PickupViewHolder extends RecyclerView.ViewHolder {

        View pickupGroup;
        TextView pickupFirstRow;
        TextView pickupSecondRow;
        ImageView pickupMarker;
        View destGroup;
        TextView destFirstRow;
        TextView destSecondRow;
        ImageView destMarker;
        View btnClearDest;
        View btnFavorites;
        View estimatePriceGroup;
        TextView estimatePriceText;
        View btnEstimatePriceInfo;

        View flightNumberGroup;
        TextView flightNumber;
        TextView flightDate;
        TextView flightComment;
        View btnClearFlight;

        public PickupViewHolder(View itemView) {
            super(itemView);

            pickupGroup = itemView.findViewById(R.id.pickup_group);
            pickupFirstRow = (TextView) itemView.findViewById(R.id.lbl_pickup_row1);
            pickupSecondRow = (TextView) itemView.findViewById(R.id.lbl_pickup_row2);
            pickupMarker = (ImageView) itemView.findViewById(R.id.img_pickup_marker);

            destGroup = itemView.findViewById(R.id.dest_group);
            destFirstRow = (TextView) itemView.findViewById(R.id.lbl_dest_row1);
            destSecondRow = (TextView) itemView.findViewById(R.id.lbl_dest_row2);
            destMarker = (ImageView) itemView.findViewById(R.id.img_dest_marker);
            btnClearDest = itemView.findViewById(R.id.btn_clear_destination);
            btnFavorites = itemView.findViewById(R.id.btn_favorites);

            estimatePriceGroup = itemView.findViewById(R.id.fixed_price_group);
            estimatePriceText = (TextView) itemView.findViewById(R.id.lbl_fixed_price);
            btnEstimatePriceInfo = itemView.findViewById(R.id.btn_info);

            flightNumberGroup = itemView.findViewById(R.id.flight_number_group);
            flightNumber = (TextView) itemView.findViewById(R.id.lbl_flight_number);
            flightDate = (TextView) itemView.findViewById(R.id.lbl_flight_date);
            flightComment = (TextView) itemView.findViewById(R.id.lbl_flight_comment);
            btnClearFlight = itemView.findViewById(R.id.flight_number_clear);
        }
    }

    /**
     * Used by note, reference, generic and single-choice rows, and by the blank holder for unknown
     * types, in which both views are null.
     */
    private static class GenericViewHolder extends RecyclerView.ViewHolder {

        ImageView fieldMarker;
        TextView note;

        public GenericViewHolder(View itemView) {
            super(itemView);
            fieldMarker = (ImageView) itemView.findViewById(R.id.img_marker);
            note = (TextView) itemView.findViewById(R.id.txt_message);
        }
    }
}
