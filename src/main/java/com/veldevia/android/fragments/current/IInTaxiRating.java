/*
 * A single callback that reports a changed rating as an int.
 */
package com.veldevia.android.fragments.current;

public interface IInTaxiRating {

    void onInTaxiRatingChange(int rating);

}
