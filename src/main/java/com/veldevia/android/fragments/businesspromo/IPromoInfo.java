/*
 * Host hook called with a delay in milliseconds once row animations begin.
 */
package com.veldevia.android.fragments.businesspromo;

public interface IPromoInfo {
    public void startAnimation(long delay);
}
