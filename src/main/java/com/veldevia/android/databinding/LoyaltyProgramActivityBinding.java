/*
 * Binds the loyalty_program_activity layout to its root plus thirteen children found by id: a
 * benefits button and its text, triangle, badge and share images, share, top, badge and
 * congratulations containers, status, next-level and congratulations texts, and a scrollable
 * rewards story view. inflate creates the view tree and passes it to bind, which searches the
 * children in a fixed order and throws at the first absent one. The constructor itself checks
 * nothing, so only bind guarantees every field came from the layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.loyalty.ScrollableRewardsStoryView;

public final class LoyaltyProgramActivityBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ConstraintLayout benefitsButtonLayout;

    @NonNull
    public final TextView benefitsButtonText;

    /**
     * Not a child: bind stores the root view itself here, the same object as rootLayout.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final ImageView triangleImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final TextView congratulationsText;

    @NonNull
    public final TextView nextLevelText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final FrameLayout congratulationsLayout;

    @NonNull
    public final ScrollableRewardsStoryView rewardsStoryView;

    public LoyaltyProgramActivityBinding(@NonNull RelativeLayout rootLayout,
            @NonNull ConstraintLayout benefitsButtonLayout, @NonNull TextView benefitsButtonText,
            @NonNull RelativeLayout containerLayout, @NonNull ImageView triangleImage,
            @NonNull ImageView badgeImage, @NonNull ImageView shareImage,
            @NonNull LinearLayout shareLayout, @NonNull RelativeLayout topLayout,
            @NonNull TextView congratulationsText, @NonNull TextView nextLevelText,
            @NonNull TextView statusText, @NonNull RelativeLayout badgeLayout,
            @NonNull FrameLayout congratulationsLayout,
            @NonNull ScrollableRewardsStoryView rewardsStoryView) {
        this.rootLayout = rootLayout;
        this.benefitsButtonLayout = benefitsButtonLayout;
        this.benefitsButtonText = benefitsButtonText;
        this.containerLayout = containerLayout;
        this.triangleImage = triangleImage;
        this.badgeImage = badgeImage;
        this.shareImage = shareImage;
        this.shareLayout = shareLayout;
        this.topLayout = topLayout;
        this.congratulationsText = congratulationsText;
        this.nextLevelText = nextLevelText;
        this.statusText = statusText;
        this.badgeLayout = badgeLayout;
        this.congratulationsLayout = congratulationsLayout;
        this.rewardsStoryView = rewardsStoryView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoyaltyProgramActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind receives this layout's
        // root rather than the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.loyalty_program_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoyaltyProgramActivityBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup sets id before searching, and a null result breaks out of this block to the
        // error path below, so id always names the first view that was not found.
        missingId: {
            id = R.id.benefits_button_layout;
            // The search covers the children of rootView and their descendants, not rootView
            // itself, so an id placed on the root element would not be found here.
            ConstraintLayout benefitsButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (benefitsButtonLayout == null) {
                break missingId;
            }

            id = R.id.benefits_button_textview;
            TextView benefitsButtonText = ViewBindings.findChildViewById(rootView, id);
            if (benefitsButtonText == null) {
                break missingId;
            }

            // The root cast comes after two lookups, so a root of the wrong type fails here only
            // once both benefits views were found; if either is missing, the missing-view error is
            // thrown first.
            RelativeLayout containerLayout = (RelativeLayout) rootView;

            id = R.id.imageViewTriangle;
            ImageView triangleImage = ViewBindings.findChildViewById(rootView, id);
            if (triangleImage == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_image_badge;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_image_share;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_layout_share;
            LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_layout_top;
            RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_text_congratulations;
            TextView congratulationsText = ViewBindings.findChildViewById(rootView, id);
            if (congratulationsText == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_text_loyalty_points_next_level;
            TextView nextLevelText = ViewBindings.findChildViewById(rootView, id);
            if (nextLevelText == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_text_loyalty_status;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_view_badge;
            RelativeLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
            if (badgeLayout == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_view_congratulations;
            FrameLayout congratulationsLayout = ViewBindings.findChildViewById(rootView, id);
            if (congratulationsLayout == null) {
                break missingId;
            }

            id = R.id.loyalty_activity_view_rewards_story;
            // The target type is inferred from the variable, so a view with this id of another
            // type throws ClassCastException instead of the missing-view error.
            ScrollableRewardsStoryView rewardsStoryView = ViewBindings.findChildViewById(rootView, id);
            if (rewardsStoryView == null) {
                break missingId;
            }

            // Passes the root twice, as rootLayout and containerLayout, and the other views in
            // constructor parameter order; swapping two parameters of the same type, such as the
            // three ImageViews, would compile but mix up the fields.
            return new LoyaltyProgramActivityBinding((RelativeLayout) rootView, benefitsButtonLayout,
                    benefitsButtonText, containerLayout, triangleImage, badgeImage, shareImage,
                    shareLayout, topLayout, congratulationsText, nextLevelText, statusText,
                    badgeLayout, congratulationsLayout, rewardsStoryView);
        }
        // Worked case: if loyalty_activity_view_badge is absent, the first ten lookups succeed, id
        // stays R.id.loyalty_activity_view_badge, and the message ends with that entry's full
        // resource name in the form package:id/loyalty_activity_view_badge.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
