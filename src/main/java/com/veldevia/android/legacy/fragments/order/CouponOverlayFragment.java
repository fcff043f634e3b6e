/*
 * Shows one coupon's details in an overlay and routes its main button to either using the coupon
 * or adding a payment card. onCreate reads the coupon from the arguments, and onActivityCreated
 * either fills the view or closes the overlay when no coupon arrived. populateView sets the title,
 * amount, expiry and usage texts. It then enables or disables the button by checking the coupon's
 * class IDs or category against the current service area, and loads an icon with Picasso. Each
 * action logs analytics, notifies the NoteListener taken from the host in onAttach if there is
 * one, and pops the back stack.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.settings.Settings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.CardDialogListener;
import unnamed.DialogHelper;
import unnamed.FavoriteListHost;
import unnamed.GeoUtils;
import unnamed.ListenerProvider;
import unnamed.NoteListener;

/**
 * Overlay fragment showing coupon information
 */

public class CouponOverlayFragment extends NoneClickableFragment {

    /**
     * Stays null when the host supplies no listener or the cast fails; each callback checks it
     * before use.
     */
    public NoteListener listener;
    /**
     * Filled in onCreate; null makes onActivityCreated close the overlay at once.
     */
    public Coupon coupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_overlay, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate runs before onActivityCreated, so the coupon from the arguments is already read
        // here.
        if (this.coupon != null) {
            populateView();
        } else {
            closeFragment(); // finish
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Catching the exception covers a host object that is not a NoteListener: the
        // ClassCastException leaves listener null instead of failing attach.
        try {
            if (listener == null && context instanceof ListenerProvider) {
                FavoriteListHost host = ((ListenerProvider) context).getFragmentListener();
                if (host != null) {
                    listener = (NoteListener) host;
                }
            }
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            // The coupon has to be stored as a Serializable under this key.
            this.coupon = (Coupon) getArguments().getSerializable("PARAM_COUPON_FOR_OVERLAY");
        }
    }

    public final void addCard() {
        // Coupons that are about to expire go to the expiring-coupon event; an empty category is
        // reported as "general".
        if (coupon.isAboutToExpire()) {
            AnalyticsTracker.getInstance().trackExpiringCouponAction(
                    "add_card",
                    coupon.getId(),
                    coupon.getCode(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())
                            ? "general"
                            : coupon.getCategory(),
                    coupon.getSource()
            );
        } else {
            AnalyticsTracker.getInstance().trackCouponAction(
                    "add_card",
                    coupon.getId(),
                    coupon.getCode(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())
                            ? "general"
                            : coupon.getCategory(),
                    coupon.getSource()
            );
        }
        // The overlay closes even when no listener is attached.
        if (listener != null) {
            listener.onAddCard();
        }
        closeFragment();
    }

    public final void useCoupon() {
        if (coupon.isAboutToExpire()) {
            AnalyticsTracker.getInstance().trackExpiringCouponAction(
                    "use_coupon",
                    coupon.getId(),
                    coupon.getCode(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())
                            ? "general"
                            : coupon.getCategory(),
                    coupon.getSource()
            );
        } else {
            AnalyticsTracker.getInstance().trackCouponAction(
                    "use_coupon",
                    coupon.getId(),
                    coupon.getCode(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())
                            ? "general"
                            : coupon.getCategory(),
                    coupon.getSource()
            );
        }
        if (listener != null) {
            // Only the first class ID is passed on: for IDs [4, 7] the listener gets
            // onUseCouponForDivision(4).
            if (coupon.hasClassIds()) {
                listener.onUseCouponForDivision(coupon.getClassIds()[0]);
            } else {
                listener.onUseCoupon();
            }
        }
        closeFragment();
    }

    public final void populateView() {
        final ImageView icon = (ImageView) getView().findViewById(R.id.img_class);
        // Hidden up front; only loadImage makes the icon visible again.
        icon.setVisibility(View.GONE);

        // An expiring coupon gets its own title and subtitle; a regular one gets the regular title
        // and no subtitle. A region setting picks between two string variants of each title.
        if (coupon.isAboutToExpire()) {

            ((TextView) getView().findViewById(R.id.lbl_title)).setText(
                    Settings.getInstance().isRussia()
                            ? getString(R.string.CouponMultiRide_overlay_expiry_title_ru)
                            : getString(R.string.CouponMultiRide_overlay_expiry_title)
            );

            ((TextView) getView().findViewById(R.id.lbl_subtitle)).setText(
                    getString(R.string.CouponMultiRide_overlay_expiry_subtitle)
            );


        } else {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(
                    Settings.getInstance().isRussia()
                            ? getString(R.string.CouponMultiRide_overlay_title_ru)
                            : getString(R.string.CouponMultiRide_overlay_title)
            );
            getView().findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        }

        final TextView lblUsage = (TextView) getView().findViewById(R.id.lbl_coupon_usage_description);

        final View expirationHolder = getView().findViewById(R.id.layout_expiration);

        // The amount is formatted as text first, then turned into a spannable sized with
        // guid_dim_29.
        final String xc = GeoUtils.formatAmount(coupon.getAmount(), Settings.getInstance().getCurrency());

        ((TextView) getView().findViewById(R.id.lbl_coupon_total_amount)).setText(
                GeoUtils.formatAmountSpannable(getContext(), xc, Settings.getInstance().getCurrency(), R.dimen.guid_dim_29));
        getView().findViewById(R.id.lbl_coupon_total_amount).setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.lbl_coupon_info)).setText(
                getString(R.string.CouponMultiRide_info)
        );
        getView().findViewById(R.id.lbl_coupon_info).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(coupon.getCouponDescription())) {
            ((TextView) getView().findViewById(R.id.lbl_coupon_description)).setText(coupon.getCouponDescription());

        } else {
            getView().findViewById(R.id.lbl_coupon_description).setVisibility(View.GONE);
        }

        // The expiry row appears only for a positive expiration time; an expiring coupon colours
        // both its title and its value with guid_c18.
        if (coupon.getExpirationTime() > 0) {
            expirationHolder.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.lbl_expiration_value)).setText(coupon.getExpiryDateText());
            ((TextView) getView().findViewById(R.id.lbl_expiration_title)).setText(
                    getString(R.string.CouponMultiRide_expiration_title));
            ((TextView) getView().findViewById(R.id.lbl_expiration_value)).setTextColor(
                    coupon.isAboutToExpire()
                            ? getResources().getColor(R.color.guid_c18)
                            : getResources().getColor(R.color.black)
            );
            ((TextView) getView().findViewById(R.id.lbl_expiration_title)).setTextColor(
                    coupon.isAboutToExpire()
                            ? getResources().getColor(R.color.guid_c18)
                            : getResources().getColor(R.color.guid_c4)
            );

        } else {
            expirationHolder.setVisibility(View.GONE);
        }

        // coupons with a usage counter
        if (coupon.getUsageLimitFlag() == 1) {

            // The remaining usages are the maximum minus the current count: with 5 allowed and 2
            // used, 3 is shown next to the per-use cap. Html.fromHtml lets the string resource
            // carry markup.
            lblUsage.setText(
                    Html.fromHtml(getString(R.string.CouponMultiRide_usageDescription,
                            coupon.getMaxAmountPerUsage(), coupon.getMaxUsages() - coupon.getCurrentUsage()))
            );

        } else {
            // Coupons without a usage counter show the ftr text if isFtr() is true, and the
            // region's regular subtitle otherwise.
            if (coupon.isFtr()) {
                lblUsage.setText(getString(R.string.CouponMultiRide_regular_coupon_ftr_subtitle));
            } else {
                if (Settings.getInstance().isRussia()) {
                    lblUsage.setText(getString(R.string.CouponMultiRide_regular_coupon_subtitle_ru));
                } else {
                    lblUsage.setText(getString(R.string.CouponMultiRide_regular_coupon_subtitle));
                }
            }
        }
        // coupon restricted to specific car classes

        if (coupon.hasClassIds()) {

            // A coupon limited to classes is valid only when a service area exists and its
            // divisions accept the coupon; without a service area the button is disabled.
            if (AppConfig.getInstance().hasServiceArea()
                    && coupon.isValidForDivisions(AppConfig.getInstance().getServiceArea().getDivisions())) {
                setButtonState((Button) getView().findViewById(R.id.btn_coupon),
                        true); // coupon is valid
                // The campaign icon link wins; otherwise the selected car icon of the first
                // matching division is used, with the car drawable as placeholder.
                if (!coupon.hasDefaultImage()) { // no default image set
                    loadImage(icon,
                            getView().findViewById(R.id.layout_top_holder),
                            !TextUtils.isEmpty(coupon.getIconLinkToCampaigns())
                                    ? coupon.getIconLinkToCampaigns()
                                    : findDivisionName(coupon.getClassIds()),
                            R.drawable.ic_itg_car);
                }
            } else {
                setButtonState((Button) getView().findViewById(R.id.btn_coupon),
                        false); // coupon is invalid
            }

        } else if (!TextUtils.isEmpty(coupon.getCategory())) {
            // A coupon limited to a category is checked against the same service-area divisions.
            if (AppConfig.getInstance().hasServiceArea()
                    && coupon.isValidForCategory(AppConfig.getInstance().getServiceArea().getDivisions())) {
                setButtonState((Button) getView().findViewById(R.id.btn_coupon), true);
            } else {
                setButtonState((Button) getView().findViewById(R.id.btn_coupon), false);
            }
        } else { // coupons without a special vehicle class
            setButtonState((Button) getView().findViewById(R.id.btn_coupon), true);
        }

        // Runs whether the button is enabled or not, so a campaign icon appears even for an
        // invalid coupon. In Picasso a later into() on the same ImageView replaces the request
        // made above.
        if (!TextUtils.isEmpty(coupon.getIconLinkToCampaigns())) {
            loadImage(icon,
                    getView().findViewById(R.id.layout_top_holder),
                    coupon.getIconLinkToCampaigns(),
                    R.drawable.bg_transperent);
        }

        // Tapping the top area or the close icon only pops the back stack, with no analytics and
        // no listener call.
        View.OnClickListener dismissListener = new View.OnClickListener() {

            public void onClick(View v) {
                closeFragment();
            }
        };
        getView().findViewById(R.id.top_group).setOnClickListener(dismissListener);
        getView().findViewById(R.id.img_close).setOnClickListener(dismissListener);
    }

    /**
     * Here coupon is the button, not the coupon field.
     */
    public final void setButtonState(Button coupon,
                                     boolean isActivated) {
        if (isActivated) {
            // The label reads hasCards(false) when the view is filled and the click reads it
            // again, so the action follows the card state at the time of the tap: use the coupon
            // if a card exists, add a card if not.
            coupon.setText(Settings.getInstance().getCreditCardManager().hasCards(false)
                    ? (Settings.getInstance().isRussia()
                    ? getString(R.string.CouponMultiRide_button_use_ru)
                    : getString(R.string.CouponMultiRide_button_use))
                    : getString(R.string.CouponMultiRide_button_add));

            coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Settings.getInstance().getCreditCardManager().hasCards(false)) {
                        useCoupon();
                    } else {
                        addCard();
                    }
                }
            });
            coupon.setTextColor(getResources().getColor(R.color.yellow_button_text));
        } else {

            // A disabled button still responds, by showing the invalid dialog.
            coupon.setText(getString(R.string.CouponMultiRide_invalid_button_text));
            coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInvalidDialog();
                }
            });
            coupon.setTextColor(getResources().getColor(R.color.guid_c15));
        }
    }

    public final void loadImage(final ImageView icon,
                                final View topHolder,
                                final String imageUrl,
                                int placeholder) {
        // A null or empty URL, such as findDivisionName finding no match, hides the icon.
        if (!TextUtils.isEmpty(imageUrl)) {
            icon.setVisibility(View.VISIBLE);

            RequestCreator imageRequest = Picasso.get().load(imageUrl);
            imageRequest.placeholder(placeholder);
            imageRequest.into(icon);

            // The icon's position needs topHolder's height, which is known only after layout. The
            // listener removes itself so it runs once.
            topHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left,
                                           int top,
                                           int right,
                                           int bottom,
                                           int oldLeft,
                                           int oldTop,
                                           int oldRight,
                                           int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) icon.getLayoutParams();
                    // With density 2.0 the 37 dp offset is 74 px; with a 300 px holder the top
                    // margin becomes 226, so the icon overlaps the holder's bottom edge by 74 px.
                    int offset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            37, getResources().getDisplayMetrics()));
                    ll.setMargins(0, (topHolder.getHeight() - offset), 0, 0);
                    // The 16 dp padding is added only when the image is the campaign icon, not a
                    // division car icon.
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl
                            .equalsIgnoreCase(coupon.getIconLinkToCampaigns())) {
                        int img_padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                16, getResources().getDisplayMetrics()));
                        icon.setPaddingRelative(img_padding, img_padding, img_padding, img_padding);
                    }
                    icon.setLayoutParams(ll);
                    icon.setVisibility(View.VISIBLE);
                }
            });

        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public final void showInvalidDialog() {
        // The host activity is cast to LegacyBaseMapActivity, so the overlay has to live in one.
        // Both dialog buttons dismiss the dialog and close the overlay.
        DialogHelper.showDialog(getFragmentManager(),
                new Handler(),
                getString(R.string.CouponMultiRide_invalid_dialog_title),
                getString(R.string.CouponMultiRide_invalid_dialog_body),
                getString(R.string.general_pop_up_dialog_btn_ok),
                (LegacyBaseMapActivity) getActivity())
                .setCallback(new CardDialogListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handler) {
                        handler.dismiss();
                        closeFragment();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handler) {
                        handler.dismiss();
                        closeFragment();
                    }
                });
    }

    @Override
    public void closeFragment() {
        // Closes by popping the host activity's back stack through ActivityNavigator, not by
        // removing this fragment directly.
        ActivityNavigator.popBackStack(getActivity());
    }

    /**
     * Divisions are checked in service-area order, and the first one matching any ID wins; null is
     * returned when none matches. The only caller runs after hasServiceArea() has been checked.
     */
    public final String findDivisionName(int[] divisionIds) {
        for (CarDivision division : AppConfig.getInstance().getServiceArea().getDivisions()) {
            for (int divisionId : divisionIds) {
                if (division.getId() == divisionId) {
                    return division.getCarIconUrlSelected();
                }
            }
        }
        return null;
    }
}
