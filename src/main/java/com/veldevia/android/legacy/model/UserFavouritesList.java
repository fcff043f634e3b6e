package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiError;

/**
 * Home and work are single slots, and the custom favourites list starts empty. getCustomFavorites
 * returns the live list, so changes callers make to it change this object.
 */
public class UserFavouritesList extends ApiError implements Serializable
{

    private static final long serialVersionUID = 6724935875992251173L;
    private FavoriteGeocode mHome;
    private FavoriteGeocode mWork;
    private List<FavoriteGeocode> mCustomFavorites;
    private boolean isError = false;

    public UserFavouritesList()
    {
        mCustomFavorites = new ArrayList<>();
    }

    public boolean hasWork()
    {
        return mWork != null;
    }

    public void removeFavorite(FavoriteGeocode favouriteLocationToDelete)
    {
        if (favouriteLocationToDelete == null)
        {
            return;
        }
        // isHome is checked before isWork. Home and work are cleared only when the external ids
        // match; otherwise nothing changes.
        if (favouriteLocationToDelete.isHome())
        {
            if (getHome() != null && getHome().getExternalId() == favouriteLocationToDelete.getExternalId())
            {
                setHome(null);
            }
        }
        else if (favouriteLocationToDelete.isWork())
        {
            if (getWork() != null && getWork().getExternalId() == favouriteLocationToDelete.getExternalId())
            {
                setWork(null);
            }
        }
        else
        {
            // Only the first match is removed. With no match, index ends equal to the list size,
            // so the size check skips removal. For example, 3 entries and no match give index 3.
            int index = 0;
            for (FavoriteGeocode fr : getCustomFavorites())
            {
                if (fr != null && fr.getExternalId() == favouriteLocationToDelete.getExternalId())
                {
                    break;
                }
                index++;
            }
            if (getCustomFavorites() != null && getCustomFavorites().size() > index)
            {
                getCustomFavorites().remove(index);
            }
        }
    }

    public void setError(boolean isError)
    {
        this.isError = isError;
    }

    public void setHome(FavoriteGeocode home)
    {
        this.mHome = home;
    }

    public void setWork(FavoriteGeocode work)
    {
        this.mWork = work;
    }

    public List<FavoriteGeocode> getCustomFavorites()
    {
        return mCustomFavorites;
    }

    /**
     * Names are compared case-insensitively, and 0 means not found. A favourite whose external id
     * is 0 cannot be told apart from a miss.
     */
    public int getFavoriteIdByName(String nickName)
    {
        for (FavoriteGeocode favourite : getCustomFavorites())
        {
            if (favourite == null || favourite.getName() == null)
            {
                continue;
            }
            if (favourite.getName().equalsIgnoreCase(nickName))
            {
                return favourite.getExternalId();
            }
        }
        return 0;
    }

    /**
     * The favourite saved last: the one with the highest external id among the last custom
     * favourite, home and work (an insert answers with the whole list); null when there is none.
     */
    public FavoriteGeocode getLastFavorite()
    {
        List<FavoriteGeocode> custom = getCustomFavorites();
        FavoriteGeocode newest = custom != null && !custom.isEmpty() ? custom.get(custom.size() - 1) : null;
        if (getHome() != null && (newest == null || newest.getExternalId() < getHome().getExternalId())) {
            newest = getHome();
        }
        if (getWork() != null && (newest == null || newest.getExternalId() < getWork().getExternalId())) {
            newest = getWork();
        }
        return newest;
    }

    public FavoriteGeocode getHome()
    {
        return mHome;
    }

    public FavoriteGeocode getWork()
    {
        return mWork;
    }

    /**
     * The entry whose external id equals favouriteId is ignored, so keeping a favourite's own name
     * is not a duplicate. A null nickname always gives false.
     */
    public boolean hasDuplicateName(String nickname, int favouriteId)
    {
        for (FavoriteGeocode data : getCustomFavorites())
        {
            if (data == null || nickname == null || data.getName() == null)
            {
                continue;
            }
            if (data.getName().equalsIgnoreCase(nickname) && data.getExternalId() != favouriteId)
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasHome()
    {
        return mHome != null;
    }

    /**
     * True when the list could not be loaded in full (it carries the error flag), so its
     * favourites are not to be shown as a complete list.
     */
    public boolean isIncomplete()
    {
        return isError;
    }

    /** The same flag as {@link #isIncomplete()}, under the name the order-flow favourites list calls. */
    public boolean hasError()
    {
        return isError;
    }

    /** {@link #getHome()} under the name the order-flow favourites list reads. */
    public FavoriteGeocode getHomeFavorite()
    {
        return getHome();
    }

    /** {@link #getWork()} under the name the order-flow favourites list reads. */
    public FavoriteGeocode getWorkFavorite()
    {
        return getWork();
    }

    /** The rows of a favourites list: the home and work rows (set or not) and each custom favourite. */
    public int getItemsCount()
    {
        List<FavoriteGeocode> custom = getCustomFavorites();
        return 2 + (custom != null ? custom.size() : 0);
    }

}
