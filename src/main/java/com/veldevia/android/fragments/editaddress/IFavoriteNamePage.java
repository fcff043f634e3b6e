/*
 * Lets the favorite-name page tell its parent it is ready and hand back the saved favorite.
 */
package com.veldevia.android.fragments.editaddress;

import com.veldevia.android.model.FavoriteGeocode;

public interface IFavoriteNamePage {

    public void initFinished();

    public void onSaveFavoriteComplete(FavoriteGeocode favorite);

}
