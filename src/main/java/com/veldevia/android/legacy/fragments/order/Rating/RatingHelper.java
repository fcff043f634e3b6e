package com.veldevia.android.legacy.fragments.order.Rating;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.legacy.model.RatingReasonsBottomSheetEntity;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;

import java.util.ArrayList;

import unnamed.AppProfile;
import unnamed.LanguageUtils;
import unnamed.Logger;
import unnamed.RatingConfig;
import unnamed.RatingReasonsHelper;
import unnamed.RideRatingListener;

/**
 * A star tap on a legacy ride screen: the plain score is sent at once; when the server gave reasons
 * for that score (cached for the ride, RatingReasonsHelper.hasReasonsToShow), the rating reasons
 * sheet opens so the rider can add them, else the rating is done.
 */
public final class RatingHelper {

    private static final String REASONS_TAG = "GT/RatingReasonsBottomSheetFragment";

    private RatingHelper() {
    }

    /**
     * Whether a rating asks for the reasons sheet: reasons or a comment are on for the ride and the rating is below
     * the top score (the top score needs neither).
     */
    public static boolean shouldShowRatingReasons(int rating, boolean reasonsEnabled, boolean commentEnabled) {
        return rating > 0 && rating < 5 && (reasonsEnabled || commentEnabled);
    }

    /**
     * @param reasonsContainerId the view the reasons sheet is added to; fallbackContainerId when
     *                           it is View.NO_ID
     * @param source             the screen the rating comes from (for the log)
     */
    public static void handleRating(final int rating, Ride ride, FragmentManager fragmentManager,
                                    final RatingReasonsBottomSheetFragment.Listener listener, int reasonsContainerId,
                                    RideRatingListener rideRatingListener, int fallbackContainerId, String source) {
        if (ride == null) {
            return;
        }
        Logger.log("handleRating " + rating + " from " + source);
        rideRatingListener.submitRating(ride, rating, new ArrayList<Integer>(), "", 0, "");

        ArrayList<RatingReason> reasons = AppProfile.getInstance().getCachedReasons(ride.getId());
        int minimumReasonRating = AppProfile.getInstance().getCachedReasonsMinimum(ride.getId());
        if (fragmentManager == null || reasons == null
                || !RatingReasonsHelper.INSTANCE.hasReasonsToShow(rating, minimumReasonRating, reasons)) {
            listener.onRatingUpdated(rating, true);
            return;
        }

        RatingReasonsBottomSheetFragment fragment = RatingReasonsBottomSheetFragment.newInstance(
                new RatingReasonsBottomSheetEntity(rating, reasons, ride.getId(), LanguageUtils.getPreferredLanguage(), ride));
        fragment.setOrderId(String.valueOf(ride.getId()));
        fragment.setRatingConfig(RatingConfig.fromSettings(Settings.getUserSettings()));
        fragment.setListener(new RatingReasonsBottomSheetFragment.RatingReasonsListener() {
            @Override
            public void onDismiss() {
                listener.onRatingUpdated(rating, true);
                listener.onRatingDone();
            }

            @Override
            public void onRatingSubmitted(@NonNull UserSettings settings, long requestId) {
                Logger.log("rating reasons sent for " + requestId);
            }

            @Override
            public void onReasonToggled(int reasonId, boolean isSelected) {
                Logger.log("rating reason " + reasonId + " selected " + isSelected);
            }
        });
        int container = reasonsContainerId != View.NO_ID ? reasonsContainerId : fallbackContainerId;
        fragmentManager.beginTransaction()
                .add(container, fragment, REASONS_TAG)
                .commitAllowingStateLoss();
    }
}
