/*
 * Carries a rating, its candidate reasons, an order id, a language and the ride as one
 * serializable value. Only the constructor sets these fields; afterwards they are read through
 * getters.
 */
package com.veldevia.android.model;

import com.veldevia.android.fragments.order.Rating.RatingReason;

import java.io.Serializable;
import java.util.List;

public class RatingReasonsBottomSheetEntity implements Serializable {

    private int mRating;
    private List<RatingReason> mReasonsArray;
    private int mOrderId;
    private String mLanguage;
    private Ride mRide;

    public RatingReasonsBottomSheetEntity(int rating, List<RatingReason> reasonsArray, int orderId, String language, Ride ride) {
        mRating = rating;
        // The caller's list is stored as the same object, so later changes to it show here.
        // Serialization succeeds only if the list, its RatingReason items and the Ride are
        // serializable at runtime.
        this.mReasonsArray = reasonsArray;
        mOrderId = orderId;
        mLanguage = language;
        mRide = ride;
    }

    public int getRating() {
        return mRating;
    }

    public List<RatingReason> getReasonsArray() {
        return mReasonsArray;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public Ride getRide() {
        return mRide;
    }


    private static final long serialVersionUID = -8414047273362090507L;
}
