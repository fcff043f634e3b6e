/*
 * Groups optional home and work favorites with a list of custom favorites that starts empty rather
 * than null. getNewestFavorite picks one of them by external id.
 */
package com.veldevia.android.model;

import java.util.ArrayList;
import java.util.List;

public class FavoritesResponse {

    private FavoriteGeocode mHome;

    private FavoriteGeocode mWork;

    private List<FavoriteGeocode> mCustomFavorites = new ArrayList<>();
   
    public FavoritesResponse() {
    }

    public FavoriteGeocode getHome() {
        return mHome;
    }

    public void setHome(FavoriteGeocode mHome) {
        this.mHome = mHome;
    }

    public FavoriteGeocode getWork() {
        return mWork;
    }

    public void setWork(FavoriteGeocode mWork) {
        this.mWork = mWork;
    }

    public List<FavoriteGeocode> getCustomFavorites() {
        return mCustomFavorites;
    }

    /**
     * Starts from the last custom entry, then home and then work replace it only when their
     * external id is strictly larger; ties keep the earlier candidate. A last custom id of 7, home
     * 9 and work 4 gives home; with nothing set, the result is null.
     */
    public FavoriteGeocode getNewestFavorite() {
        FavoriteGeocode newestFav = null;
        if (mCustomFavorites.size() > 0) {
            newestFav = mCustomFavorites.get(mCustomFavorites.size() -1);
        }
        if (mHome != null) {
            if (newestFav == null || newestFav.getExternalId() < mHome.getExternalId()) {
                newestFav = mHome;
            }
        }
        if (mWork != null) {
            if (newestFav == null || newestFav.getExternalId() < mWork.getExternalId()) {
                newestFav = mWork;
            }
        }
        return newestFav;
    }
}
