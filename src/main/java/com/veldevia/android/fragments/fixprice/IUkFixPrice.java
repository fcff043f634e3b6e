/*
 * Callback contract the host activity implements to receive pickup and destination taps.
 */
package com.veldevia.android.fragments.fixprice;

public interface IUkFixPrice {
    public void onPickupClicked();
    public void onDestinationClicked();
}
