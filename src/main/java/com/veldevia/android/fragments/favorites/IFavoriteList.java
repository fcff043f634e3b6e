/*
 * Callback contract for reporting the FavoriteGeocode the user picked.
 */
package com.veldevia.android.fragments.favorites;

import com.veldevia.android.model.FavoriteGeocode;

public interface IFavoriteList {
    void onFavoriteSelected(FavoriteGeocode selectFavorite);
}
