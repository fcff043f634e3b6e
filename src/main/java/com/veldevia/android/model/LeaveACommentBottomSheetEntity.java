/*
 * Bundles the inputs of a comment bottom sheet into one serializable value built by a single
 * constructor: a rating, selected reason ids, an order id, a language, a Ride and a string of
 * selected ids. There are no setters, so the state is fixed at construction except for the reasons
 * list, which getReasonsArray hands out directly.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LeaveACommentBottomSheetEntity implements Serializable {

    private int mRating;
    private List<Integer> mReasonsArray;
    private int mOrderId;
    private String mLanguage;
    private Ride mRide;
    private String mSelectedIdsString;

    public Ride getRide() {
        return mRide;
    }

    private static final long serialVersionUID = 7433296029703087564L;

    public LeaveACommentBottomSheetEntity(int mRating, Set<Integer> selectedIdsArray, int mOrderId, String mLanguage, Ride ride, String selectedIdsString) {
        this.mRating = mRating;
        // Copies the set into a new ArrayList, so later changes to the caller's set do not show
        // here; element order follows the set's iteration order, and a null set throws
        // NullPointerException.
        this.mReasonsArray = new ArrayList<>(selectedIdsArray);
        this.mOrderId = mOrderId;
        this.mLanguage = mLanguage;
        this.mRide = ride;
        this.mSelectedIdsString = selectedIdsString;
    }

    public int getRating() {
        return mRating;
    }

    public List<Integer> getReasonsArray() {
        return mReasonsArray;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getSelectedIdsString() {
        return mSelectedIdsString;
    }
}
