/*
 * Callback that a favorite details screen uses to hand the saved address to the screen that opened
 * it.
 */
package com.veldevia.android.fragments.search;

import com.veldevia.android.model.Geocode;

public interface IFavoriteDetails {
    void onEditFavoriteComplete(Geocode favoriteGeocode);
}
