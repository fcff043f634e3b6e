/*
 * Renders a ride's order fields as rows of a RecyclerView and forwards taps on them to two
 * callback objects. The field list comes from the ride's car division, and each field's type
 * string picks a view type. onCreateViewHolder inflates the matching layout into one of four
 * holder classes. onBindViewHolder hands the holder to a bind method that reads current values
 * from the shared ride, carDivision, selectedCard and Settings state. Taps go either to the
 * TouchListener or to RideCallbacks. Rows redraw only on a notify call: setRide,
 * markUserInteracted and refreshField notify, while setSelectedCard and markDestinationInteracted
 * only store state.
 */
package com.veldevia.android.legacy.helpers;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.orderfields.GenericOrderField;
import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.model.orderfields.PickupDestinationOrderField;
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField;
import com.veldevia.android.legacy.model.orderfields.SingleChoiceListOrderField;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.util.List;

import unnamed.AddressUtils;
import unnamed.AnalyticsTracker;
import com.veldevia.android.utils.StringUtils;
import unnamed.Images;
import unnamed.LayoutUtils;
import unnamed.RideCallbacks;
import unnamed.RideFormatter;
import unnamed.TimeFormatter;
import unnamed.TouchListener;
import unnamed.ViewClickListener;

/**
 * Uses the base ViewHolder type so one adapter can serve four holder classes. Each bind casts the
 * holder, which works only because onCreateViewHolder and onBindViewHolder key on the same
 * view-type constant.
 */
public class OrderConfirmationFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys returned by getItemViewType; only their distinctness matters. None equals 0,
     * which RecyclerView.Adapter returns by default, so an unrecognised field type matches none of
     * these cases.
     */
    private static final int TYPE_PICKUP_DESTINATION = 1;
    private static final int TYPE_PAYMENT_TYPE = 2;
    private static final int TYPE_TIME_OF_ARRIVAL = 3;
    private static final int TYPE_NOTE = 4;
    private static final int TYPE_REFERENCE = 5;
    private static final int TYPE_SINGLE_CHOICE_FIELD = 7;
    private static final int TYPE_GENERIC = 6;
    /**
     * Set by markDestinationInteracted. Together with userInteracted, it switches the suffix of an
     * empty required destination to guid_c18. Setting it does not rebind, so the change shows at
     * the next notify.
     */
    public boolean destinationInteracted;
    /**
     * Set by markUserInteracted and never cleared here. Once true, every empty required field
     * draws its required suffix in guid_c18 instead of guid_c19.
     */
    public boolean userInteracted;
    public Context context;
    public LayoutInflater inflater;
    public TouchListener callbacks;
    public RideCallbacks rideCallbacks;
    public Ride ride;
    /**
     * Order fields of the current car division, in row order. Null when there is no ride or no
     * division, which getItemCount reports as zero rows.
     */
    public List<OrderField> fields;
    public CarDivision carDivision;

    /**
     * Card picked by the user. When null, bindPaymentType falls back to the store's default card
     * for the ride's payment account.
     */
    public CreditCard selectedCard;

    /**
     * Remote boolean tweak, default false. It can turn on the favorites button for an empty
     * destination when Settings.isRussia() is true.
     */
    public static Tweak<Boolean> favouriteOnDestinationTweak = MixpanelAPI.booleanTweak("is_favourite_on_destination_ru", false);

    /**
     * Accepts a null ride, leaving ride, carDivision and fields null, so the list stays empty
     * until setRide is called.
     */
    public OrderConfirmationFieldsAdapter(Context context, Ride ride, TouchListener callbacks, RideCallbacks rideCallbacks) {
        this.inflater = LayoutInflater.from(context);
        // Stable ids let RecyclerView keep rows matched across notifyDataSetChanged. RecyclerView
        // rejects this call once observers are registered, so it has to run here, before the
        // adapter is attached.
        this.setHasStableIds(true);
        this.callbacks = callbacks;
        this.rideCallbacks = rideCallbacks;
        this.context = context;

        if (ride != null) {
            this.ride = ride;
            this.carDivision = ride.getCarDivision();
            this.fields = this.carDivision != null ? this.carDivision.getOrderFields() : null;
        }
    }

    /**
     * Records only the flag, without notifying. A caller that needs the highlight at once must
     * trigger a rebind of the row.
     */
    public void markDestinationInteracted() {
        this.destinationInteracted = true;
    }

    @Override
    public int getItemCount() {
        return this.fields == null ? 0 : this.fields.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the order field's own id as the stable id, so field ids must be unique within the
        // list for stable ids to hold.
        return fields.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        final OrderField orderField = fields.get(position);

        // Matches type strings case-insensitively, so "Generic" and "generic" both give
        // TYPE_GENERIC. Any other string returns the base value 0, which gets an empty holder in
        // onCreateViewHolder and no binding in onBindViewHolder.
        if ("pickup&destination".equalsIgnoreCase(orderField.getType())) {
            return TYPE_PICKUP_DESTINATION;
        } else if ("payment_type".equalsIgnoreCase(orderField.getType())) {
            return TYPE_PAYMENT_TYPE;
        } else if ("time_of_arrival".equalsIgnoreCase(orderField.getType())) {
            return TYPE_TIME_OF_ARRIVAL;
        } else if ("note_to_supplier".equalsIgnoreCase(orderField.getType())) {
            return TYPE_NOTE;
        } else if ("reference".equalsIgnoreCase(orderField.getType())) {
            return TYPE_REFERENCE;
        } else if ("generic".equalsIgnoreCase(orderField.getType())) {
            return TYPE_GENERIC;
        } else if ("single_choice_list".equalsIgnoreCase(orderField.getType())) {
            return TYPE_SINGLE_CHOICE_FIELD;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's view type and casts the field to the class that type implies.
        // Each type string must therefore arrive with its matching field class, or the cast
        // throws.
        switch (holder.getItemViewType()) {
            case TYPE_PICKUP_DESTINATION:
                bindPickupDestination((PickupDestinationOrderField) fields.get(position), (PickupDestinationHolder) holder);
                break;
            case TYPE_PAYMENT_TYPE:
                // Payment and pickup-time rows take no field argument because they read everything
                // from the ride, the division and Settings.
                bindPaymentType((PaymentTypeHolder2) holder);
                break;
            case TYPE_TIME_OF_ARRIVAL:
                bindPickupTime((PickupTimeHolder) holder);
                break;
            case TYPE_NOTE:
                bindNote((GenericFieldHolder) holder, fields.get(position));
                break;
            case TYPE_REFERENCE:
                bindReference((GenericFieldHolder) holder, fields.get(position));
                break;
            case TYPE_GENERIC: {
                bindGeneric((GenericFieldHolder) holder, (GenericOrderField) fields.get(position));
                break;
            }
            case TYPE_SINGLE_CHOICE_FIELD: {
                bindSingleChoice((GenericFieldHolder) holder, (SingleChoiceListOrderField) fields.get(position));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Note, reference, generic and single-choice types share the field_generic layout and the
        // same holder class; only the bind method differs.
        switch (viewType) {
            case TYPE_PICKUP_DESTINATION:
                return new PickupDestinationHolder(inflater.inflate(R.layout.field_pickup_destination, parent, false));
            case TYPE_PAYMENT_TYPE:
                return new PaymentTypeHolder2(inflater.inflate(R.layout.field_payment_type, parent, false));
            case TYPE_TIME_OF_ARRIVAL:
                return new PickupTimeHolder(inflater.inflate(R.layout.field_time_of_arrival, parent, false));
            case TYPE_NOTE:
                return new GenericFieldHolder(inflater.inflate(R.layout.field_generic, parent, false));
            case TYPE_REFERENCE:
                return new GenericFieldHolder(inflater.inflate(R.layout.field_generic, parent, false));
            case TYPE_GENERIC: {
                return new GenericFieldHolder(inflater.inflate(R.layout.field_generic, parent, false));
            }
            case TYPE_SINGLE_CHOICE_FIELD: {
                return new GenericFieldHolder(inflater.inflate(R.layout.field_generic, parent, false));
            }
        }
        // Fallback for view type 0: a bare View, so the holder's icon and text lookups find
        // nothing and stay null. onBindViewHolder has no case for this type, so the holder is
        // never bound.
        return new GenericFieldHolder(new View(context));
    }

    /**
     * Replaces the ride, reloads fields from its division and redraws every row. The ride must be
     * non-null because getCarDivision is called on it directly; a null division empties the list.
     */
    public void setRide(Ride ride) {
        this.ride = ride;
        this.carDivision = ride.getCarDivision();
        this.fields = this.carDivision != null ? this.carDivision.getOrderFields() : null;
        notifyDataSetChanged();
    }

    /**
     * Shows the reference value stored on the ride under the field's key. When that value is
     * empty, it shows a hint built from the field label plus the required or optional word. The
     * field must be a ReferenceOrderField, since both the hint and the click cast it.
     */
    public final void bindReference(GenericFieldHolder holder2, final OrderField field) {
        final String confirmationRequired;

        if (field.isRequired()) {
            confirmationRequired = context.getString(R.string.confirmation_screen_required);
        } else {
            confirmationRequired = context.getString(R.string.confirmation_screen_optional);
        }

        holder2.icon.setImageResource(R.drawable.ic_confirmation_ref);

        final String text = ride.getReferenceValue(field.getKey());

        if (TextUtils.isEmpty(text)) {
            // The hint is label, space, suffix. Only the suffix is resized to guid_dim_10 and
            // recolored, because both style helpers get it as their span target.
            final String reference = ((ReferenceOrderField) field).getLabel() + " " + confirmationRequired;
            holder2.text.setTypeface(null, Typeface.NORMAL);

            Spannable spannable = StringUtils.applyTextSizeStyle(context, reference, confirmationRequired, R.dimen.guid_dim_10);
            // Suffix color is guid_c18 only when the user has interacted and the field is
            // required, and guid_c19 otherwise. An optional field never switches.
            spannable = StringUtils.applyTextColorStyle(context, spannable, confirmationRequired, userInteracted && field.isRequired() ? R.color.guid_c18 : R.color.guid_c19);

            holder2.text.setHint(spannable);
            // Clears text left by a recycled row so the hint is what appears.
            holder2.text.setText("");
            // An empty row drops the tint and uses the gray circle. A filled row uses the yellow
            // circle with a guid_c8 multiply tint.
            holder2.icon.clearColorFilter();
            holder2.icon.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder2.text.setText(text);
            holder2.text.setTypeface(null, Typeface.BOLD);
            holder2.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guid_dim_9));
            holder2.icon.setBackgroundResource(R.drawable.circle_yellow_white);
            holder2.icon.setColorFilter(context.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            // The spoken description is set only when a value is present and touch exploration is
            // on.
            if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                holder2.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Reference, holder2.text.getText()));
            }
        }

        // The click reads the holder's current text, not its hint. An empty row therefore passes
        // an empty string along with the key, the division and the label.
        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onReferenceFieldClicked(field.getKey(), holder2.text.getText().toString(), carDivision, ((ReferenceOrderField) field).getLabel());
            }
        });
    }

    /**
     * Static accessors that return the given adapter's ride, division and callback objects.
     */
    public static Ride getRide(OrderConfirmationFieldsAdapter orderConfirmationFieldsAdapter) {
        return orderConfirmationFieldsAdapter.ride;
    }

    public static CarDivision getCarDivision(OrderConfirmationFieldsAdapter orderConfirmationFieldsAdapter) {
        return orderConfirmationFieldsAdapter.carDivision;
    }

    public static RideCallbacks getRideCallbacks(OrderConfirmationFieldsAdapter orderConfirmationFieldsAdapter) {
        return orderConfirmationFieldsAdapter.rideCallbacks;
    }

    public static TouchListener getCallbacks(OrderConfirmationFieldsAdapter orderConfirmationFieldsAdapter) {
        return orderConfirmationFieldsAdapter.callbacks;
    }

    /**
     * Sets userInteracted and redraws every row, so each empty required field picks up the
     * guid_c18 suffix color.
     */
    public void markUserInteracted() {
        userInteracted = true;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row position for a field id in the division's position map. When found, it
     * rebinds only that row and calls onFieldUpdated. With no division or no entry it does nothing
     * at all, including no callback.
     */
    public void refreshField(String fieldId) {
        if (carDivision != null && carDivision.getFieldPositions().get(fieldId) != null) {
            notifyItemChanged(carDivision.getFieldPositions().get(fieldId));
            rideCallbacks.onFieldUpdated(fieldId);
        }
    }

    /**
     * Only stores the card. The payment row shows it after the next bind, so the caller has to
     * notify the adapter.
     */
    public void setSelectedCard(CreditCard creditCard) {
        this.selectedCard = creditCard;
    }

    /**
     * Binds one row with three sections: pickup always, destination when the field says so, and
     * flight number when the airport conditions hold. Address settings index 1 is used for pickup
     * and index 2 for destination throughout.
     */
    public final void bindPickupDestination(PickupDestinationOrderField orderField, final PickupDestinationHolder holder) {
        final Geocode pickup = ride.getPickup();

        // A null pickup is logged with the ride description and recorded as a non-fatal exception.
        // The method then returns before touching any view, so a recycled holder keeps its earlier
        // content.
        if (pickup == null) {
            FirebaseCrashlytics.getInstance().log("mRide: " + RideFormatter.describe(ride));
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("pickup address was null when not expected to be"));
            return;
        }

        // Title priority: a non-empty place name, then the alternative address when present, then
        // the plain address. A place-name flag with an empty name falls through to the alternative
        // address.
        holder.pickupText.setText(pickup.hasPlaceName() && !TextUtils.isEmpty(pickup.getPlaceName()) ? pickup.getPlaceName() : pickup.hasAlternativeAddress() ? pickup.getAlternativeAddress() : pickup.getAddress());

        // Subtext priority: the place description for a named place; else the sub-address,
        // optionally followed by details; else details alone; else the subtext is hidden. Details
        // appear only when pickup address settings enable them and they are non-empty.
        if (pickup.hasPlaceName() && !TextUtils.isEmpty(pickup.getPlaceDescription())) {
            holder.pickupSubtext.setVisibility(View.VISIBLE);
            holder.pickupSubtext.setText(pickup.getPlaceDescription());
        } else if (!TextUtils.isEmpty(pickup.getSubAddress())) {
            holder.pickupSubtext.setVisibility(View.VISIBLE);

            if (ride.getCarDivision().getAddressSettings(1).isDetailsEnabled() && !TextUtils.isEmpty(pickup.getDetails())) {
                // For example, sub-address "Gate 2" and details "Door B" give "Gate 2 | Door B".
                // Only " | Door B" is colored guid_c17.
                holder.pickupSubtext.setText(StringUtils.applyTextColorStyle(context, pickup.getSubAddress() + " | " + pickup.getDetails(), " | " + pickup.getDetails(), R.color.guid_c17));
            } else {
                // Without details, the alternative sub-address is used whenever the pickup has an
                // alternative address, mirroring the title's use of the alternative address.
                holder.pickupSubtext.setText(pickup.hasAlternativeAddress() ? pickup.getAlternativeSubAddress() : pickup.getSubAddress());
            }
        } else {
            if (ride.getCarDivision().getAddressSettings(1).isDetailsEnabled() && !TextUtils.isEmpty(pickup.getDetails())) {
                holder.pickupSubtext.setVisibility(View.VISIBLE);
                holder.pickupSubtext.setText(StringUtils.applyTextColorStyle(context, pickup.getDetails(), pickup.getDetails(), R.color.guid_c17));
            } else {
                holder.pickupSubtext.setVisibility(View.GONE);
            }
        }

        holder.pickupGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPickupClicked();
                // Passes the pickup captured at bind time, but re-reads hasPlaceName from the ride
                // when the click happens.
                callbacks.onPickupClicked(pickup, ride.getCarDivision().getAddressSettings(1), false, ride.getPickup().hasPlaceName());
            }
        });

        // The marker image depends on the geocode type; true is passed for pickup here and false
        // for destination below.
        holder.pickupMarker.setImageResource(Images.markerFor(pickup.getType(), true));

        if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
            // The spoken description always uses the plain address, even when the title shows a
            // place name or an alternative address.
            holder.pickupGroup.setContentDescription(context.getString(R.string.Order_Confirmation_Origin, pickup.getAddress()));
        }

        // Resets destination text, hints and typeface first, because the holder may have been
        // bound in a different state. Each branch below then sets only what it needs.
        if (orderField.isDestinationShown()) {
            holder.destText.setTypeface(null, Typeface.NORMAL);
            holder.destText.setText("");
            holder.destText.setHint("");
            holder.destSubtext.setText("");
            holder.destSubtext.setHint("");

            holder.destGroup.setVisibility(View.VISIBLE);

            final Geocode destination = ride.getDestination();
            final boolean required;
            final String requiredString;

            // The required flag and the suffix come from division rules when the ride uses them,
            // and from the field otherwise. In both cases a non-empty custom text replaces the
            // required or optional word.
            if (ride.usesDivisionRules()) {
                required = carDivision.getRules().isDestinationRequired();

                if (!TextUtils.isEmpty(orderField.getDivisionRequiredText())) {
                    requiredString = orderField.getDivisionRequiredText();
                } else if (required) {
                    requiredString = context.getString(R.string.confirmation_screen_required);
                } else {
                    requiredString = context.getString(R.string.confirmation_screen_optional);
                }
            } else {
                required = orderField.isDestinationRequired();

                if (!TextUtils.isEmpty(orderField.getRequiredText())) {
                    requiredString = orderField.getRequiredText();
                } else if (required) {
                    requiredString = context.getString(R.string.confirmation_screen_required);
                } else {
                    requiredString = context.getString(R.string.confirmation_screen_optional);
                }
            }

            if (destination == null) {
                holder.clearDestButton.setVisibility(View.GONE);
                holder.destMarker.setImageResource(R.drawable.ic_conformation_destination_no);

                // A missing required destination is highlighted once the user has interacted
                final boolean drawRed = (userInteracted || destinationInteracted) && required;

                // The hint is the field's destination hint, or the add-destination string when it
                // has none, followed by a space and the suffix.
                String destString = (!TextUtils.isEmpty(orderField.getDestinationHint()) ? orderField.getDestinationHint() : context.getString(R.string.confirmation_screen_add_destination)) + " " + requiredString;

                // The base hint color depends on the required flag alone. Only the suffix span
                // below also considers interaction.
                holder.destText.setHintTextColor(context.getResources().getColor(required ? R.color.guid_c19 : R.color.guid_c15));

                Spannable dest = StringUtils.applyTextSizeStyle(context, destString, requiredString, R.dimen.guid_dim_10);
                // Suffix color is guid_c18 when drawRed is true; otherwise guid_c19 if required
                // and guid_c15 if optional.
                dest = StringUtils.applyTextColorStyle(context, dest, requiredString, drawRed ? R.color.guid_c18 : required ? R.color.guid_c19 : R.color.guid_c15);


                holder.destText.setHint(dest);
                // A sub-hint shows under the hint only when the field supplies one; otherwise the
                // subtext line is hidden.
                if (!TextUtils.isEmpty(orderField.getDestinationSubHint())) {
                    holder.destSubtext.setHint(orderField.getDestinationSubHint());
                    holder.destSubtext.setHintTextColor(context.getResources().getColor(R.color.guid_c19));
                    holder.destSubtext.setVisibility(View.VISIBLE);
                } else {
                    holder.destSubtext.setVisibility(View.GONE);
                }

                if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                    holder.destGroup.setContentDescription(context.getResources().getString(R.string.order_confirmation_set_destination));
                }

                // The favorites button shows when the Settings flag is on, or when isRussia()
                // holds and the tweak is true. The tweak is read on every bind.
                if ((Settings.getInstance().isFavoritesOnDestinationEnabled()) || (Settings.getInstance().isRussia() && favouriteOnDestinationTweak.get())) {
                    holder.favoritesButton.setVisibility(View.VISIBLE);
                    holder.favoritesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callbacks.onFavoritesClicked();
                        }
                    });
                } else {
                    holder.favoritesButton.setVisibility(View.GONE);
                }
            } else {
                // With a destination set, the clear button replaces the favorites button, and the
                // text switches to bold guid_c17.
                holder.clearDestButton.setVisibility(View.VISIBLE);
                holder.favoritesButton.setVisibility(View.GONE);

                holder.clearDestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rideCallbacks.onClearDestination();
                    }
                });

                holder.destText.setTextColor(context.getResources().getColor(R.color.guid_c17));
                holder.destText.setTypeface(null, Typeface.BOLD);
                holder.destText.setText(destination.getAddress());

                // Follows the same subtext rules as pickup, using address settings index 2, but
                // without the place-name and alternative-address cases.
                if (!TextUtils.isEmpty(destination.getSubAddress())) {
                    holder.destSubtext.setVisibility(View.VISIBLE);
                    holder.destSubtext.setTextColor(context.getResources().getColor(R.color.guid_c8));

                    if (ride.getCarDivision().getAddressSettings(2).isDetailsEnabled() && !TextUtils.isEmpty(destination.getDetails())) {
                        holder.destSubtext.setText(StringUtils.applyTextColorStyle(context, destination.getSubAddress() + " | " + destination.getDetails(), " | " + destination.getDetails(), R.color.guid_c17));
                    } else {
                        holder.destSubtext.setText(destination.getSubAddress());
                    }
                } else {
                    if (ride.getCarDivision().getAddressSettings(2).isDetailsEnabled() && !TextUtils.isEmpty(destination.getDetails())) {
                        holder.destSubtext.setVisibility(View.VISIBLE);
                        holder.destSubtext.setText(StringUtils.applyTextColorStyle(context, destination.getDetails(), destination.getDetails(), R.color.guid_c17));
                    } else {
                        holder.destSubtext.setVisibility(View.GONE);
                    }
                }

                holder.destMarker.setImageResource(Images.markerFor(destination.getType(), false));

                if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                    holder.destGroup.setContentDescription(context.getString(R.string.Order_Confirmation_Destination, destination.getAddress()));
                }
            }

            // Passes the destination captured at bind time, which is null when none is set.
            holder.destGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackDestinationClicked();
                    callbacks.onDestinationClicked(destination, ride.getCarDivision().getAddressSettings(2), false);
                }
            });
        } else {
            holder.destGroup.setVisibility(View.GONE);
        }

        // The flight section appears only when three things hold: the flight setting is on; the
        // ride is scheduled or the division is prebook-only; and the pickup counts as an airport
        // by category or by place types.
        if (Settings.getInstance().isFlightNumberEnabled() && (ride.getScheduleTime() != null || carDivision.getRules().isPrebookOnly())
                && ("airport".equalsIgnoreCase(ride.getPickup().getCategory()) || AddressUtils.isAirport(ride.getPickup().getPlaceTypes()))) {
            holder.flightGroup.setVisibility(View.VISIBLE);

            // A flight counts as set only with a non-empty number. A flight object with an empty
            // number takes the unset branch.
            if (ride.getFlight() != null && !TextUtils.isEmpty(ride.getFlight().getNumber())) {
                final String flightNumber = ride.getFlight().getNumber();

                // For example, flight number "XY123" gives the title string, a space and "XY123",
                // with only "XY123" colored guid_c9.
                String text = context.getString(R.string.FlightNumber_flightTitle) + " " + flightNumber;
                Spannable spannableText = StringUtils.applyTextColorStyle(context, text, flightNumber, R.color.guid_c9);
                holder.flightNumberText.setTypeface(null, Typeface.BOLD);
                holder.flightNumberText.setText(spannableText);

                if (!TextUtils.isEmpty(ride.getFlight().getDate())) {
                    holder.flightDateText.setVisibility(View.VISIBLE);
                    holder.flightDateText.setText(ride.getFlight().getDate());
                } else {
                    holder.flightDateText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(ride.getFlight().getComment())) {
                    holder.flightCommentText.setVisibility(View.VISIBLE);
                    holder.flightCommentText.setText(ride.getFlight().getComment());
                } else {
                    holder.flightCommentText.setVisibility(View.GONE);
                }

                holder.flightClearButton.setVisibility(View.VISIBLE);

                holder.flightGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onFlightNumberClicked(pickup, ride.getFlight());
                    }
                });

                holder.flightClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rideCallbacks.onClearFlightNumber();
                    }
                });
            } else {
                // An unset flight gets the same required or optional hint pattern as the generic
                // fields, with the required flag taken from division rules. Date, comment and
                // clear button are hidden, and the click passes a null flight.
                String required = context.getString(R.string.confirmation_screen_optional);

                if (carDivision.getRules().isFlightNumberRequired()) {
                    required = context.getString(R.string.confirmation_screen_required);
                }

                String text = context.getString(R.string.FlightNumber_title) + " " + required;
                Spannable spannableText = StringUtils.applyTextSizeStyle(context, text, required, R.dimen.guid_dim_10);
                spannableText = StringUtils.applyTextColorStyle(context, spannableText, required, userInteracted && carDivision.getRules().isFlightNumberRequired() ? R.color.guid_c18 : R.color.guid_c19);
                holder.flightNumberText.setTypeface(null, Typeface.NORMAL);
                holder.flightNumberText.setHint(spannableText);
                holder.flightNumberText.setText("");
                holder.flightNumberText.setHintTextColor(context.getResources().getColor(R.color.guid_c19));

                holder.flightDateText.setVisibility(View.GONE);
                holder.flightCommentText.setVisibility(View.GONE);
                holder.flightGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onFlightNumberClicked(pickup, null);
                    }
                });
                holder.flightClearButton.setVisibility(View.GONE);
            }
        } else {
            holder.flightGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Picks among three states. Prebook-only with no time keeps the now label but hides the
     * button. No time shows the now label. A scheduled time shows it formatted. The label is set
     * even when hidden, and the accessibility description below reads it.
     */
    public final void bindPickupTime(final PickupTimeHolder holder) {
        if (ride.getScheduleTime() == null && carDivision.getRules().isPrebookOnly()) {
            holder.pickupTimeButton.setText(R.string.confirmation_screen_pickuptime_now);
            setPickupTimeVisibility(false, holder);
        } else if (ride.getScheduleTime() == null) {
            holder.pickupTimeButton.setText(R.string.confirmation_screen_pickuptime_now);
            setPickupTimeVisibility(true, holder);
        } else {
            holder.pickupTimeButton.setText(TimeFormatter.formatPickupTime(ride.getScheduleTime()));
            setPickupTimeVisibility(true, holder);
        }

        // The offer line shows only when the division enables it and no time is scheduled.
        boolean send216hRequestsVisible = carDivision.getRules().isPickupTimeOfferEnabled() && ride.getScheduleTime() == null;
        holder.pickupTimeOffer.setVisibility(send216hRequestsVisible ? VISIBLE : GONE);
        // The offer text is aligned right only in RTL layouts when the division is prebook-only,
        // which is when the time button is hidden. Every other case aligns it left.
        if (send216hRequestsVisible && carDivision.getRules().isPrebookOnly()) {

            if (LayoutUtils.isRtl()) {
                holder.pickupTimeOffer.setGravity(Gravity.RIGHT);
            } else {
                holder.pickupTimeOffer.setGravity(Gravity.LEFT);
            }

        } else {
            holder.pickupTimeOffer.setGravity(Gravity.LEFT);
        }

        // One listener is shared by the button, the offer text and, with touch exploration on, the
        // whole row, so all three routes reach the same callback.
        ViewClickListener viewClickListener = new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                rideCallbacks.onPickupTimeClicked();
            }
        };

        holder.pickupTimeButton.setOnClickListener(viewClickListener);


        // The offer text is reloaded from the division's pickup-time config on every bind, whether
        // or not the line is visible.
        holder.pickupTimeOffer.setText(carDivision.getPickupTimeConfig().getOfferText());
        holder.pickupTimeOffer.setOnClickListener(viewClickListener);

        if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
            holder.itemView.setOnClickListener(viewClickListener);
            holder.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Pickup_Time, holder.pickupTimeButton.getText()));
        }
    }

    /**
     * The button and divider are shown or hidden together, and the pusher view takes their place
     * when they are hidden. Exactly one of the two sets is visible after each call.
     */
    public final void setPickupTimeVisibility(boolean isVisible, PickupTimeHolder holder) {

        if (isVisible) {
            holder.pickupTimeButton.setVisibility(VISIBLE);
            holder.pickupTimeDivider.setVisibility(VISIBLE);
            holder.pickupTimePusher.setVisibility(GONE);
        } else {
            holder.pickupTimeButton.setVisibility(GONE);
            holder.pickupTimeDivider.setVisibility(GONE);
            holder.pickupTimePusher.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the payment row from the ride's payment type, the chosen or default card, the
     * division's payment options and corporate Settings.
     */
    public final void bindPaymentType(PaymentTypeHolder2 holder) {
        final String paymentText;
        Drawable paymentDrawable = null;

        // selectedCard takes precedence over the store default. If neither exists while the store
        // still reports cards for the account, a non-fatal exception is recorded and the text
        // stays empty.
        CreditCard card = selectedCard;

        if (card == null) {
            card = Settings.getInstance().getCreditCardStore().getDefaultCard(ride.getPaymentAccount());
        }

        if (card != null) {
            paymentText = card.getDisplayNumber();
            paymentDrawable = card.getCardPaymentDrawable();
        } else {
            if (Settings.getInstance().getCreditCardStore().hasCards(ride.getPaymentAccount())) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("when render payment type field default card was null"));
            }
            paymentText = "";
        }

        String country = Settings.getInstance().getCountryCode();

        if (Settings.getInstance().isObEnabled()) {
            holder.obIcon.setVisibility(View.VISIBLE);
        } else {
            holder.obIcon.setVisibility(View.GONE);
        }
        // Resets the views any branch below may change, since a recycled holder could still carry
        // hidden text, a hidden spacer or an expiry notice from an earlier bind.
        holder.paymentText.setVisibility(View.VISIBLE);
        holder.paymentText.setTextColor(context.getResources().getColor(R.color.guid_c17));
        holder.spacer.setVisibility(View.VISIBLE);
        holder.expiredText.setVisibility(View.GONE);

        // Payment type codes: 4 shows the card number, 1 the cash label and 2 the voucher label.
        // Any other value hides the text and spacer and shows the card icon.
        switch (ride.getPaymentType()) {
            case 4: {
                // For example, display number "1234" becomes "●●●● 1234", with only the four dots
                // sized guid_dim_1.
                holder.paymentText.setText(StringUtils.applyTextSizeStyle(context, "●●●● " + paymentText, "●●●●", R.dimen.guid_dim_1));
                holder.setLightTypeface();
                holder.paymentIcon.setImageResource(R.drawable.ic_confirmation_card);

                // About-to-expire is checked first, so a card reported as both gets only the
                // about-to-expire notice and keeps its normal color and drawable.
                if (Settings.getInstance().getCreditCardStore().isAboutToExpire(card)) {
                    holder.expiredText.setVisibility(View.VISIBLE);
                    holder.expiredText.setText(StringUtils.getCreditCardAboutToExpireNotice(card));
                } else if (Settings.getInstance().getCreditCardStore().isExpired(card)) {
                    holder.expiredText.setVisibility(View.VISIBLE);
                    holder.expiredText.setText(R.string.credit_card_expired_notice);
                    holder.paymentText.setTextColor(context.getResources().getColor(R.color.guid_c15));
                    // An expired card grays the text to guid_c15 and swaps in the card's expired
                    // icon before the drawable is attached below.
                    paymentDrawable = card.getExpiredIcon();
                }

                // Puts the drawable on the start side: left in left-to-right layouts, right when
                // LayoutUtils reports RTL.
                holder.paymentText.setCompoundDrawablesWithIntrinsicBounds(LayoutUtils.isRtl() ? null : paymentDrawable, null, LayoutUtils.isRtl() ? paymentDrawable : null, null);

                break;
            }
            case 1: {
                holder.paymentText.setText(R.string.Order_PaymentType_Cash);
                // Cash and voucher clear any card drawable left from an earlier bind of this
                // holder.
                holder.paymentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.setBoldTypeface();
                holder.paymentIcon.setImageResource(holder.cashIconFor(country));
                break;
            }
            case 2: {
                holder.paymentText.setText(R.string.Order_PaymentType_Voucher);
                holder.paymentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.setBoldTypeface();
                holder.paymentIcon.setImageResource(R.drawable.ic_confirmation_account);
                break;
            }
            default: {
                holder.paymentText.setVisibility(View.GONE);
                holder.spacer.setVisibility(View.GONE);
                holder.paymentIcon.setImageResource(R.drawable.ic_confirmation_card);
                break;
            }
        }

        if (Settings.getInstance().isUk()) {
            holder.addCardButton.setText(R.string.confirmation_screen_add_credit_card_button_uk);
        }

        // Scans the division's payment options for code 2; an empty array leaves the flag false.
        boolean hasVoucherOption = false;
        int[] options = carDivision.getPaymentTypes();
        for (int option : options) {
            if (option == 2) {
                hasVoucherOption = true;
            }
        }

        // The add-card button shows only when three things hold: the account has no stored cards;
        // the division offers no code 2 option; and concur is not both enabled and in state 2.
        if (!Settings.getInstance().getCreditCardStore().hasCards(ride.getPaymentAccount()) && !hasVoucherOption && !(Settings.getInstance().getCorporateSettings().isConcurEnabled() && ride.getConcurState() == 2)) {
            holder.addCardButton.setVisibility(View.VISIBLE);
            holder.addCardButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClicked(View v) {
                    callbacks.onAddCardClicked();
                }
            });
        } else {
            holder.addCardButton.setVisibility(View.GONE);
        }

        // The concur icon appears only with concur enabled and a payment type other than 2. State
        // 0 shows the off icon, state 2 the on icon, and any other state hides it.
        if (Settings.getInstance().getCorporateSettings().isConcurEnabled() && ride.getPaymentType() != 2) {

            switch (ride.getConcurState()) {
                case 0:
                    holder.concurIcon.setVisibility(VISIBLE);
                    holder.concurIcon.setImageResource(R.drawable.ic_details_concuroff_icon);
                    break;
                case 2:
                    holder.concurIcon.setVisibility(VISIBLE);
                    holder.concurIcon.setImageResource(R.drawable.ic_details_concuron_icon);
                    break;
                default:
                    holder.concurIcon.setVisibility(GONE);
                    break;
            }
        } else {
            holder.concurIcon.setVisibility(GONE);
        }


        // The Ob setting is checked when the click happens, not at bind, so a setting change
        // decides the callback without a rebind.
        ViewClickListener viewClickListener = new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {

                if (Settings.getInstance().isObEnabled()) {
                    callbacks.onObPaymentTypeClicked();
                } else {
                    rideCallbacks.onPaymentTypeClicked();
                }
            }
        };

        // Only the payment text takes taps unless touch exploration is on; then the whole row also
        // gets the listener.
        holder.paymentText.setOnClickListener(viewClickListener);

        if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
            // The descriptions read the payment text as it stands after the switch above.
            holder.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Payment, holder.paymentText.getText()));
            holder.itemView.setOnClickListener(viewClickListener);
            holder.paymentText.setContentDescription(context.getString(R.string.Order_Confirmation_Payment, holder.paymentText.getText()));
        }
    }

    /**
     * Same empty and filled states as bindReference, but the value comes from the ride's generic
     * values by key and the label is the field title. The click passes the whole field with the
     * current text.
     */
    public final void bindGeneric(GenericFieldHolder holder2, final GenericOrderField field) {
        final String confirmationRequired;

        if (field.isRequired()) {
            confirmationRequired = context.getString(R.string.confirmation_screen_required);
        } else {
            confirmationRequired = context.getString(R.string.confirmation_screen_optional);
        }

        final String text = ride.getGenericValue(field.getKey());

        // An empty or null value shows the hint "title, space, suffix", sized and colored as in
        // bindReference.
        if (TextUtils.isEmpty(text)) {
            final String gen = field.getTitle() + " " + confirmationRequired;
            holder2.text.setTypeface(null, Typeface.NORMAL);
            Spannable spannable = StringUtils.applyTextSizeStyle(context, gen, confirmationRequired, R.dimen.guid_dim_10);

            spannable = StringUtils.applyTextColorStyle(context, spannable, confirmationRequired, userInteracted && field.isRequired() ? R.color.guid_c18 : R.color.guid_c19);

            holder2.text.setHint(spannable);
            holder2.text.setText("");
            holder2.icon.clearColorFilter();
            holder2.icon.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder2.text.setText(text);
            holder2.text.setTypeface(null, Typeface.BOLD);
            holder2.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guid_dim_9));
            holder2.icon.setBackgroundResource(R.drawable.circle_yellow_white);
            holder2.icon.setColorFilter(context.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                // The spoken description includes both the field title and the value.
                holder2.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Generic, field.getTitle(), holder2.text.getText()));
            }
        }

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onGenericFieldClicked(field, holder2.text.getText().toString());
            }
        });
    }

    /**
     * The value is the ride's single note, not a keyed value. The field must be a
     * GenericOrderField, since its title is read through that cast.
     */
    public final void bindNote(GenericFieldHolder holder2, final OrderField field) {
        final String confirmationRequired;

        if (field.isRequired()) {
            confirmationRequired = context.getString(R.string.confirmation_screen_required);
        } else {
            confirmationRequired = context.getString(R.string.confirmation_screen_optional);
        }

        holder2.icon.setImageResource(R.drawable.ic_confirmation_note);

        if (TextUtils.isEmpty(ride.getNote())) {
            final String note = ((GenericOrderField) field).getTitle() + " " + confirmationRequired;
            holder2.text.setTypeface(null, Typeface.NORMAL);
            Spannable spannable = StringUtils.applyTextSizeStyle(context, note, confirmationRequired, R.dimen.guid_dim_10);
            spannable = StringUtils.applyTextColorStyle(context, spannable, confirmationRequired, userInteracted && field.isRequired() ? R.color.guid_c18 : R.color.guid_c19);

            holder2.text.setHint(spannable);
            holder2.text.setText("");
            holder2.icon.clearColorFilter();
            holder2.icon.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            holder2.text.setText(ride.getNote());
            holder2.text.setTypeface(null, Typeface.BOLD);
            holder2.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guid_dim_9));
            holder2.icon.setBackgroundResource(R.drawable.circle_yellow_white);
            holder2.icon.setColorFilter(context.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                holder2.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Note, holder2.text.getText()));
            }
        }

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shown note, or an empty string when only the hint is showing,
                // together with a false flag.
                callbacks.onNoteClicked(holder2.text.getText().toString(), false);
            }
        });
    }

    /**
     * The ride stores the chosen option key, and the row shows that key's label taken from the
     * field's options.
     */
    public final void bindSingleChoice(GenericFieldHolder holder2, final SingleChoiceListOrderField field) {
        final String confirmationRequired;

        if (field.isRequired()) {
            confirmationRequired = context.getString(R.string.confirmation_screen_required);
        } else {
            confirmationRequired = context.getString(R.string.confirmation_screen_optional);
        }

        holder2.icon.setImageResource(R.drawable.ic_confirmation_single_choice);

        final String text = ride.getSingleChoiceValue(field.getKey());

        // Only null counts as unset here. An empty stored key takes the filled branch, unlike the
        // isEmpty checks in the other bind methods.
        if (text == null) {
            final String reference = field.getName() + " " + confirmationRequired;
            holder2.text.setTypeface(null, Typeface.NORMAL);

            Spannable spannable = StringUtils.applyTextSizeStyle(context, reference, confirmationRequired, R.dimen.guid_dim_10);
            spannable = StringUtils.applyTextColorStyle(context, spannable, confirmationRequired, userInteracted && field.isRequired() ? R.color.guid_c18 : R.color.guid_c19);

            holder2.text.setHint(spannable);
            holder2.text.setText("");
            holder2.icon.clearColorFilter();
            holder2.icon.setBackgroundResource(R.drawable.circle_gray_white);
        } else {
            // Re-reads the stored key from the ride and maps it through the field's options to get
            // the label shown.
            holder2.text.setText(field.getOptions().get(ride.getSingleChoiceValue(field.getKey())));
            holder2.text.setTypeface(null, Typeface.BOLD);
            holder2.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guid_dim_9));
            holder2.icon.setBackgroundResource(R.drawable.circle_yellow_white);
            holder2.icon.setColorFilter(context.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);

            if (AccessibilityUtils.isTouchExplorationEnabled(context)) {
                holder2.itemView.setContentDescription(context.getString(R.string.Order_Confirmation_Generic, field.getName(), holder2.text.getText()));
            }
        }

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored key, not the shown label; it is null when nothing has been
                // chosen.
                callbacks.onSingleChoiceFieldClicked(field, ride.getSingleChoiceValue(field.getKey()));
            }
        });
    }

    /**
     * Views of the pickup-time row. The marker image is tinted guid_c8 once at creation and is not
     * kept as a field; no bind method touches it afterwards.
     */
    public static class PickupTimeHolder extends RecyclerView.ViewHolder {
        public TextView pickupTimeButton;
        public TextView pickupTimeOffer;
        public View pickupTimeDivider;
        public View pickupTimePusher;

        public PickupTimeHolder(View itemView) {
            super(itemView);
            pickupTimeButton = itemView.findViewById(R.id.btn_pickup_time);
            pickupTimeOffer = itemView.findViewById(R.id.pickup_time_offer);
            ((ImageView)itemView.findViewById(R.id.img_pickuptime_marker)).setColorFilter(itemView.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            pickupTimeDivider = itemView.findViewById(R.id.pickup_time_divider);
            pickupTimePusher = itemView.findViewById(R.id.pickup_time_pusher);
        }
    }

    /**
     * Views of the payment row. The payment icon gets its guid_c8 tint once at creation, and every
     * image set later in bindPaymentType is drawn with that tint.
     */
    public static class PaymentTypeHolder2 extends RecyclerView.ViewHolder {
        public TextView paymentText;
        public ImageView paymentIcon;
        public TextView addCardButton;
        public View obIcon;
        public View spacer;
        public TextView expiredText;
        public ImageView concurIcon;

        public PaymentTypeHolder2(View itemView) {
            super(itemView);
            paymentText = itemView.findViewById(R.id.btn_payment_type);
            paymentIcon = itemView.findViewById(R.id.img_payment_marker);
            addCardButton = itemView.findViewById(R.id.btn_add_card);
            obIcon = itemView.findViewById(R.id.img_ob);
            spacer = itemView.findViewById(R.id.payment_spacer);
            expiredText = itemView.findViewById(R.id.text_expired);
            paymentIcon.setColorFilter(itemView.getResources().getColor(R.color.guid_c8), PorterDuff.Mode.MULTIPLY);
            concurIcon = itemView.findViewById(R.id.img_concur);
        }

        /**
         * Bold style for the cash and voucher labels: sans-serif bold at guid_dim_9.
         */
        public void setBoldTypeface() {
            paymentText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            paymentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, paymentText.getResources().getDimension(R.dimen.guid_dim_9));
        }

        /**
         * Light style for card numbers: sans-serif-light at guid_dim_18. Both styles set size as
         * well as face, so moving a recycled holder between card and cash or voucher restores
         * both.
         */
        public void setLightTypeface() {
            paymentText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            paymentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, paymentText.getResources().getDimension(R.dimen.guid_dim_18));
        }

        /**
         * Maps country codes to cash icons: "is" gives the _il drawable, "ru" the _ru drawable,
         * and anything else, null included, the _uk drawable, since equalsIgnoreCase returns false
         * for null.
         */
        public int cashIconFor(String country) {
            int cashIcon;

            if ("is".equalsIgnoreCase(country)) {
                cashIcon = R.drawable.ic_confirmation_cash_il;
            } else if ("ru".equalsIgnoreCase(country)) {
                cashIcon = R.drawable.ic_confirmation_cash_ru;
            } else {
                cashIcon = R.drawable.ic_confirmation_cash_uk;
            }

            return cashIcon;
        }
    }

    /**
     * Shared holder for note, reference, generic and single-choice rows, all inflated from
     * field_generic.
     */
    public static class GenericFieldHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public GenericFieldHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_marker);
            text = itemView.findViewById(R.id.txt_message);
        }
    }

    /**
     * One holder for the whole pickup, destination and flight-number row. The destination and
     * flight groups get their visibility and click listeners set on every bind.
     */
    public static class PickupDestinationHolder extends RecyclerView.ViewHolder {
        public View pickupGroup;
        public TextView pickupText;
        public TextView pickupSubtext;
        public ImageView pickupMarker;
        public View destGroup;
        public TextView destText;
        public TextView destSubtext;
        public ImageView destMarker;
        public View clearDestButton;
        public View favoritesButton;
        public View flightGroup;
        public TextView flightNumberText;
        public TextView flightDateText;
        public TextView flightCommentText;
        public View flightClearButton;

        public PickupDestinationHolder(View itemView) {
            super(itemView);
            pickupGroup = itemView.findViewById(R.id.pickup_group);
            pickupText = itemView.findViewById(R.id.txt_pickup_address);
            pickupSubtext = itemView.findViewById(R.id.txt_pickup_subaddress);
            pickupMarker = itemView.findViewById(R.id.img_pickup_marker);
            destGroup = itemView.findViewById(R.id.dest_group);
            destText = itemView.findViewById(R.id.txt_dest_address);
            destSubtext = itemView.findViewById(R.id.txt_dest_subaddress);
            destMarker = itemView.findViewById(R.id.img_dest_marker);
            clearDestButton = itemView.findViewById(R.id.btn_clear_destination);
            favoritesButton = itemView.findViewById(R.id.btn_favorites);
            flightGroup = itemView.findViewById(R.id.flight_number_group);
            flightNumberText = itemView.findViewById(R.id.lbl_flight_number);
            flightDateText = itemView.findViewById(R.id.lbl_flight_date);
            flightCommentText = itemView.findViewById(R.id.lbl_flight_comment);
            flightClearButton = itemView.findViewById(R.id.flight_number_clear);
        }
    }
}
