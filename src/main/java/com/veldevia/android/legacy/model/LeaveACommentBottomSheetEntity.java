/*
 * A serializable bundle of what a comment sheet needs, fixed at construction: rating, selected
 * reason ids, order id, language, ride and a string of selected ids. There are no setters, so each
 * value stays as the constructor received it.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LeaveACommentBottomSheetEntity implements Serializable {
    private static final long serialVersionUID = 7433296029703087564L;

    private int mRating;
    private List<Integer> mReasonsArray;
    private long mOrderId;
    private Ride mRide;
    private String mLanguage;
    private String mSelectedIdsString;

    public LeaveACommentBottomSheetEntity(int rating, @Nullable Set<Integer> reasonsHashSet, long orderId, String language, Ride ride, String selectedIdsString) {
        mRating = rating;
        // Copies the set into a new ArrayList; a null set gives an empty list rather than null,
        // and the list order follows the set's iteration order.
        mReasonsArray = reasonsHashSet == null ? new ArrayList<>() : new ArrayList<>(reasonsHashSet);
        mOrderId = orderId;
        mLanguage = language;
        mRide = ride;
        mSelectedIdsString = selectedIdsString;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public long getOrderId() {
        return mOrderId;
    }

    public int getRating() {
        return mRating;
    }

    public Ride getRide() {
        return mRide;
    }

    public List<Integer> getReasonsArray() {
        // Returns the held list itself, so changes made by a caller show up in this entity.
        return mReasonsArray;
    }

    public String getSelectedIdsString() {
        return mSelectedIdsString;
    }
}
