/*
 * Binds the views of the driver_info layout to typed final fields so callers can reach each child
 * without repeated lookups. A binding is built either by inflate, which inflates the layout,
 * optionally adds it to a parent and then delegates to bind, or by calling bind directly on an
 * already inflated view. bind searches for every required child by ID in a fixed order, hands the
 * roots of nested included layouts to their own binding classes, and calls the constructor only
 * once every lookup has succeeded. If a lookup fails, it throws a NullPointerException naming the
 * first ID that was not found. Fields are set once in the constructor and never reassigned, and
 * root and rootFrame always hold the same FrameLayout object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.CenteredIconButton;
import com.veldevia.android.redesign.ui.customviews.RatingView;

/**
 * Holds one final reference per required view in driver_info, so a single instance stays tied to
 * the one view tree it was bound from.
 */
public final class DriverInfoBinding implements ViewBinding {

    /**
     * Child binding built by BaseInfoBinding.bind from the view with ID base_info, not the raw
     * view itself.
     */
    @NonNull
    public final BaseInfoBinding baseInfo;

    @NonNull
    public final View baseInfoDivider;

    /**
     * baseInfoPartner and baseInfoTin come from two separate BaseInfoFullLineBinding.bind calls on
     * different views, so they are distinct instances of the same binding class.
     */
    @NonNull
    public final BaseInfoFullLineBinding baseInfoPartner;

    @NonNull
    public final BaseInfoFullLineBinding baseInfoTin;

    @NonNull
    public final CenteredIconButton btnCall;

    /**
     * Child binding produced by CarInfoBinding.bind from the view with ID car_info.
     */
    @NonNull
    public final CarInfoBinding carInfo;

    @NonNull
    public final View dividerDriverLicense;

    @NonNull
    public final RelativeLayout driverInfoLayout;

    @NonNull
    public final RelativeLayout driverInfoSubLayout;

    @NonNull
    public final TextView driverLicense;

    @NonNull
    public final TextView driverName;

    @NonNull
    public final TextView driverRank;

    @NonNull
    public final LinearLayout driverRankNumbers;

    @NonNull
    public final TextView driverRankTitle;

    @NonNull
    public final TextView driverRankTotal;

    /**
     * Uses the RatingView from the redesign package, while driverRatingImg below uses the class of
     * the same simple name from the legacy package, which is why that one is written fully
     * qualified.
     */
    @NonNull
    public final RatingView driverRating;

    @NonNull
    public final com.veldevia.android.legacy.controls.RatingView driverRatingImg;

    @NonNull
    public final TextView driverRatingLabel;

    @NonNull
    public final TextView driverRatings;

    @NonNull
    public final TextView driverSince;

    @NonNull
    public final TextView driverSinceTitle;

    /**
     * Set from the same cast of rootView as root, so it is the same object as root, exposed under
     * a second name.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final RelativeLayout infoPhotoFrame;

    @NonNull
    public final ImageView infoPicture;

    @NonNull
    public final LinearLayout rateDriverContainer;

    @NonNull
    public final LinearLayout ratingContainer;

    @NonNull
    public final TextView stationDescription;

    /**
     * The layout's outermost view, returned by getRoot.
     */
    @NonNull
    public final FrameLayout root;

    public DriverInfoBinding(@NonNull FrameLayout root,
                             @NonNull BaseInfoBinding baseInfo,
                             @NonNull View baseInfoDivider,
                             @NonNull BaseInfoFullLineBinding baseInfoPartner,
                             @NonNull BaseInfoFullLineBinding baseInfoTin,
                             @NonNull CenteredIconButton btnCall,
                             @NonNull CarInfoBinding carInfo,
                             @NonNull View dividerDriverLicense,
                             @NonNull RelativeLayout driverInfoLayout,
                             @NonNull RelativeLayout driverInfoSubLayout,
                             @NonNull TextView driverLicense,
                             @NonNull TextView driverName,
                             @NonNull TextView driverRank,
                             @NonNull LinearLayout driverRankNumbers,
                             @NonNull TextView driverRankTitle,
                             @NonNull TextView driverRankTotal,
                             @NonNull RatingView driverRating,
                             @NonNull com.veldevia.android.legacy.controls.RatingView driverRatingImg,
                             @NonNull TextView driverRatingLabel,
                             @NonNull TextView driverRatings,
                             @NonNull TextView driverSince,
                             @NonNull TextView driverSinceTitle,
                             @NonNull FrameLayout rootFrame,
                             @NonNull LinearLayout infoContainer,
                             @NonNull RelativeLayout infoPhotoFrame,
                             @NonNull ImageView infoPicture,
                             @NonNull LinearLayout rateDriverContainer,
                             @NonNull LinearLayout ratingContainer,
                             @NonNull TextView stationDescription) {
        // Plain field assignments with no reads in between, so their order has no effect.
        this.root = root;
        this.baseInfo = baseInfo;
        this.baseInfoDivider = baseInfoDivider;
        this.baseInfoPartner = baseInfoPartner;
        this.baseInfoTin = baseInfoTin;
        this.btnCall = btnCall;
        this.carInfo = carInfo;
        this.dividerDriverLicense = dividerDriverLicense;
        this.driverInfoLayout = driverInfoLayout;
        this.driverInfoSubLayout = driverInfoSubLayout;
        this.driverLicense = driverLicense;
        this.driverName = driverName;
        this.driverRank = driverRank;
        this.driverRankNumbers = driverRankNumbers;
        this.driverRankTitle = driverRankTitle;
        this.driverRankTotal = driverRankTotal;
        this.driverRating = driverRating;
        this.driverRatingImg = driverRatingImg;
        this.driverRatingLabel = driverRatingLabel;
        this.driverRatings = driverRatings;
        this.driverSince = driverSince;
        this.driverSinceTitle = driverSinceTitle;
        this.rootFrame = rootFrame;
        this.infoContainer = infoContainer;
        this.infoPhotoFrame = infoPhotoFrame;
        this.infoPicture = infoPicture;
        this.rateDriverContainer = rateDriverContainer;
        this.ratingContainer = ratingContainer;
        this.stationDescription = stationDescription;
    }


    /**
     * Implements ViewBinding by returning the FrameLayout that bind received as its rootView.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static DriverInfoBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passes false for attachment even when attachToParent is true, so inflate returns the
        // layout's own root rather than the parent; bind needs that root to find the children.
        View root = inflater.inflate(R.layout.driver_info, parent, false);
        // Adds the root to the parent by hand afterwards to give the caller the attachment it
        // asked for without losing the root reference.
        if (attachToParent) {
            parent.addView(root);
        }
        // Hands the inflated root to bind, so a missing ID in the layout surfaces here as the same
        // NullPointerException.
        return DriverInfoBinding.bind(root);
    }

    @NonNull
    public static DriverInfoBinding bind(@NonNull View rootView) {
        // id is set before each lookup and shared across the whole nesting, so when a check fails
        // and control falls out of the if blocks, it still holds the ID that was not found.
        int id;
        id = R.id.base_info;
        // ViewBindings.findChildViewById searches the descendants of rootView for the ID and
        // returns null when none matches.
        View baseInfo = ViewBindings.findChildViewById(rootView, id);
        if (baseInfo != null) {
            // Binding the included layout here lets the child class resolve its own views; its
            // result fills the baseInfo field.
            BaseInfoBinding binding = BaseInfoBinding.bind(baseInfo);
            id = R.id.base_info_divider;
            View baseInfoDivider = ViewBindings.findChildViewById(rootView, id);
            if (baseInfoDivider != null) {
                id = R.id.base_info_partner;
                View partner = ViewBindings.findChildViewById(rootView, id);
                if (partner != null) {
                    // First of two BaseInfoFullLineBinding instances, built from the view with ID
                    // base_info_partner.
                    BaseInfoFullLineBinding binding1 = BaseInfoFullLineBinding.bind(partner);
                    id = R.id.base_info_tin;
                    View tin = ViewBindings.findChildViewById(rootView, id);
                    if (tin != null) {
                        // Second instance of the same class, built from the view with ID
                        // base_info_tin, so both lines of the layout reuse one binding type.
                        BaseInfoFullLineBinding binding2 = BaseInfoFullLineBinding.bind(tin);
                        id = R.id.btn_call;
                        // Casting null gives null, so the null check after the cast still catches
                        // a missing view; a view with this ID but of another type throws
                        // ClassCastException here instead of reaching the NullPointerException
                        // below.
                        CenteredIconButton btnCall = (CenteredIconButton) ViewBindings.findChildViewById(rootView, id);
                        if (btnCall != null) {
                            id = R.id.car_info;
                            View carInfo = ViewBindings.findChildViewById(rootView, id);
                            if (carInfo != null) {
                                // Third nested binding; after this, the remaining lookups in this
                                // method are kept as plain typed views rather than wrapped in
                                // child bindings.
                                CarInfoBinding binding3 = CarInfoBinding.bind(carInfo);
                                id = R.id.divider_driver_license;
                                View dividerDriverLicense = ViewBindings.findChildViewById(rootView, id);
                                if (dividerDriverLicense != null) {
                                    id = R.id.driver_info_layout;
                                    RelativeLayout driverInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (driverInfoLayout != null) {
                                        id = R.id.driver_info_sub_layout;
                                        RelativeLayout driverInfoSubLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (driverInfoSubLayout != null) {
                                            id = R.id.driver_license;
                                            TextView driverLicense = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (driverLicense != null) {
                                                id = R.id.driver_name;
                                                TextView driverName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (driverName != null) {
                                                    id = R.id.driver_rank;
                                                    TextView driverRank = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (driverRank != null) {
                                                        id = R.id.driver_rank_numbers;
                                                        LinearLayout driverRankNumbers = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (driverRankNumbers != null) {
                                                            id = R.id.driver_rank_title;
                                                            TextView driverRankTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (driverRankTitle != null) {
                                                                id = R.id.driver_rankTotal;
                                                                TextView driverRankTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (driverRankTotal != null) {
                                                                    id = R.id.driver_rating;
                                                                    // A view with this ID that is the legacy RatingView
                                                                    // rather than the redesign one would fail this cast,
                                                                    // since the two classes are distinct types.
                                                                    RatingView driverRating = (RatingView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (driverRating != null) {
                                                                        id = R.id.driver_rating_img;
                                                                        // The fully qualified name selects the legacy
                                                                        // RatingView because the simple name RatingView is
                                                                        // already imported for the redesign class.
                                                                        com.veldevia.android.legacy.controls.RatingView driverRatingImg = (com.veldevia.android.legacy.controls.RatingView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (driverRatingImg != null) {
                                                                            id = R.id.driver_rating_label;
                                                                            TextView driverRatingLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (driverRatingLabel != null) {
                                                                                id = R.id.driver_ratings;
                                                                                TextView driverRatings = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (driverRatings != null) {
                                                                                    id = R.id.driver_since;
                                                                                    TextView driverSince = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (driverSince != null) {
                                                                                        id = R.id.driver_since_title;
                                                                                        TextView driverSinceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (driverSinceTitle != null) {
                                                                                            // No lookup is needed because the root is the view
                                                                                            // passed in; id is not updated here, so a failed
                                                                                            // cast does not go through the missing-ID message.
                                                                                            FrameLayout rootFrame = (FrameLayout) rootView;
                                                                                            id = R.id.info_container;
                                                                                            LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (infoContainer != null) {
                                                                                                id = R.id.info_photo_frame;
                                                                                                RelativeLayout infoPhotoFrame = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (infoPhotoFrame != null) {
                                                                                                    id = R.id.info_picture;
                                                                                                    ImageView infoPicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (infoPicture != null) {
                                                                                                        id = R.id.rate_driver_container;
                                                                                                        LinearLayout rateDriverContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (rateDriverContainer != null) {
                                                                                                            id = R.id.rating_container;
                                                                                                            LinearLayout ratingContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (ratingContainer != null) {
                                                                                                                id = R.id.station_description;
                                                                                                                TextView stationDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (stationDescription != null) {
                                                                                                                    // Reached only when every lookup above returned a
                                                                                                                    // view; rootFrame is passed twice, filling both root
                                                                                                                    // and rootFrame.
                                                                                                                    return new DriverInfoBinding(rootFrame, binding, baseInfoDivider, binding1, binding2, btnCall, binding3, dividerDriverLicense, driverInfoLayout, driverInfoSubLayout, driverLicense, driverName, driverRank, driverRankNumbers, driverRankTitle, driverRankTotal, driverRating, driverRatingImg, driverRatingLabel, driverRatings, driverSince, driverSinceTitle, rootFrame, infoContainer, infoPhotoFrame, infoPicture, rateDriverContainer, ratingContainer, stationDescription);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any null check fails; for example, if driver_name is absent, id still
        // equals R.id.driver_name, and getResourceName turns it into a string of the form
        // package:id/driver_name.
        String missingId = rootView.getResources().getResourceName(id);
        // Because lookups run in a fixed order and stop at the first miss, only that first missing
        // ID is reported, even if several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
