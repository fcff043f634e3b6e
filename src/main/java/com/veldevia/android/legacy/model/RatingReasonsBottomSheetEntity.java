/*
 * Bundles the data a rating reasons bottom sheet works with: a rating, the reasons to offer, an
 * order id, a language and the ride. All values are fixed by the constructor; the rating, the
 * reasons and the ride have getters.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;

import java.io.Serializable;
import java.util.List;

public class RatingReasonsBottomSheetEntity implements Serializable {

    private static final long serialVersionUID = -8414047273362090507L;

    private int mRating;
    private List<RatingReason> mReasonsArray;
    private long mOrderId;
    private String mLanguage;
    private Ride mRide;

    public RatingReasonsBottomSheetEntity(int mRating, List<RatingReason> reasonsArray,
            long orderId, String language, Ride ride) {
        this.mRating = mRating;
        this.mReasonsArray = reasonsArray;
        this.mOrderId = orderId;
        this.mLanguage = language;
        this.mRide = ride;
    }

    public int getRating() {
        return mRating;
    }

    public List<RatingReason> getReasonsArray() {
        return mReasonsArray;
    }

    public Ride getRide() {
        return mRide;
    }
}
