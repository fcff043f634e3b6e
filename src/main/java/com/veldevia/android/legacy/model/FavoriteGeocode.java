package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import java.io.Serializable;

import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums;

import unnamed.GeocodeAddress;
import unnamed.PlaceRequest;

/**
 * Saved place of type home (1), work (2) or other (3). Every constructor sets the source to
 * "favorites".
 */
public class FavoriteGeocode extends Geocode implements Serializable, Cloneable {

    private static final long serialVersionUID = -8251790760515158627L;
    private int mExternalId;
    private String mName;
    private int mPriority;
    private int mTableId;
    private int mType;

    public FavoriteGeocode() {
        super();

        setSource("favorites");
    }

    public FavoriteGeocode(Geocode g) {
        super(g);

        setSource("favorites");
    }

    /**
     * For any type except 3, address_name is ignored. Type 1 is named "home", and any other value,
     * unknown types included, is named "work".
     */
    public FavoriteGeocode(Geocode g, String address_name, int favorite_type, int external_id) {
        super(g);

        setType(favorite_type);
        setExternalId(external_id);
        setAddressType(getFavoriteTitle(favorite_type));
        if (favorite_type != 3)
            setName(favorite_type == 1 ? "home" : "work");
        else
            setName(address_name);
        setSource("favorites");
    }

    /**
     * An unknown type gives an empty title.
     */
    /**
     * A favourite of the given type (1 home, 2 work, 3 other) and external id, with its priority
     * (the older favourites screens' form; a home or work favourite takes its type's name).
     */
    public FavoriteGeocode(Geocode g, int favorite_type, int external_id, int priority) {
        this(g, null, favorite_type, external_id);
        mPriority = priority;
    }

    public static String getFavoriteTitle(int favoriteType) {
        switch (favoriteType) {
            case 1:
                return "Favorite Home";
            case 2:
                return "Favorite Work";
            case 3:
                return "Favorite Other";
            default:
                return "";
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Any type other than 1 or 2 maps to "other", whereas getFavoriteTitle returns "" for unknown
     * types.
     */
    public String getTypeName() {
        switch (mType) {
            case 1:
                return "home";
            case 2:
                return "work";
            default:
                return "other";
        }
    }

    /**
     * Falls back to the first address row when no name is set.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(getName()) ? getName() : getFirstRow();
    }

    /**
     * Without a name, and with _fullAddressOnly set, only the second row is returned. Otherwise ",
     * " joins the rows only when both are non-empty: "Main St 1" and "London" give "Main St 1,
     * London".
     */
    public String getDisplayAddress(boolean _fullAddressOnly) {
        if (TextUtils.isEmpty(getName()) && _fullAddressOnly)
            return getSecondRow();
        return String.format("%s%s%s",
                getFirstRow(),
                (!TextUtils.isEmpty(getFirstRow()) && !TextUtils.isEmpty(getSecondRow())) ? ", " : "",
                getSecondRow());
    }

    /** {@link #getName()} under the name the order-flow favourites list reads. */
    public String getFavoriteName() {
        return getName();
    }

    /**
     * The address line a favourites row shows under its title, for the row's edit state (home,
     * work or a custom favourite): the favourite's address, its rows joined. The text is the same
     * for every state.
     */
    public String getDescription(FavouriteEnums.FavouriteStates state) {
        return getDisplayAddress(false);
    }

    public boolean isHome() {
        return mType == 1;
    }

    public boolean isWork() {
        return mType == 2;
    }

    public void setExternalId(int external_id) {
        this.mExternalId = external_id;
    }

    /** The favourite's id on the server ({@link #getExternalId()}), under the name the favourites sheet reads. */
    public int getFavoriteId() {
        return getExternalId();
    }

    /** The same as {@link #resolveFavoriteSource(int, int)}. */
    public static String resolveSource(int favoriteType, int parentScreen) {
        return resolveFavoriteSource(favoriteType, parentScreen);
    }

    /** The favourite as it was before an edit (null when it is not being edited). */
    private FavoriteGeocode original;

    public FavoriteGeocode getOriginal() {
        return original;
    }

    public void setOriginal(FavoriteGeocode original) {
        this.original = original;
    }

    /** The favourite's own name ({@link #getName()}), under the name the favourites list reads. */
    public String getCustomName() {
        return getName();
    }

    /** Whether the favourite has a usable place (a valid geocode). */
    public boolean hasLocation() {
        return isValid();
    }

    /** The address line under the favourite's title: its second row. */
    public String getSecondaryAddress() {
        return getSecondRow();
    }

    /** The favourite's place in the user's list (its priority). */
    public int getOrder() {
        return mPriority;
    }

    public void setOrder(int order) {
        mPriority = order;
    }

    /** {@link #setName(String)} under the name the favourite name page calls. */
    public void setFavoriteName(String name) {
        setName(name);
    }

    /** Marks the favourite as valid, ready to be saved ({@link #setValid(boolean)}). */
    public void setFavorite(boolean favorite) {
        setValid(favorite);
    }

    /** Where the favourite was saved from, kept as its address type (a label of resolveFavoriteSource). */
    public void setFavoriteSource(String source) {
        setAddressType(source);
    }

    /**
     * The label of a favourite saved in the flow of the given type (1 home, 2 work, 3 other) from
     * the given screen (1 order details, 5 search, any other the map), e.g. "Favorite Work (order
     * details)"; an unknown type leaves the first part empty.
     */
    public static String resolveFavoriteSource(int favoriteType, int parentScreen) {
        String label = getFavoriteTitle(favoriteType);
        if (parentScreen == 1) {
            return label + " (order details)";
        } else if (parentScreen == 5) {
            return label + " (search)";
        }
        return label + " (map)";
    }

    /** A place with a name of its own (a POI) suggests that name for the favourite. */
    public boolean hasSuggestedName() {
        return isPoi();
    }

    public String getSuggestedName() {
        return getPoiName();
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getFavoriteType() {
        return mType;
    }

    /** Whether the favourite was changed on the edit page and is still to be saved. */
    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** Home and work are the predefined favourite slots. */
    @Override
    public boolean isPredefined() {
        return isHome() || isWork();
    }

    /** The favourite's id in the local favourites table (0 while it is not stored). */
    public int getStoredId() {
        return mTableId;
    }

    /** The same as {@link #copyFavoriteData(FavoriteGeocode)}. */
    public void copyFavoriteFields(FavoriteGeocode other) {
        copyFavoriteData(other);
    }

    /** Takes over the favourite data of the other one (name, type, server id, order, stored id); the place stays this one's. */
    public void copyFavoriteData(FavoriteGeocode other) {
        if (other == null) {
            return;
        }
        mName = other.mName;
        mType = other.mType;
        mExternalId = other.mExternalId;
        mPriority = other.mPriority;
        mTableId = other.mTableId;
    }

    /** The same as {@link #resolveFavoriteSource(int, int)}: the label a favourite is saved under, e.g. "Favorite Home (search)". */
    public static String getFavoriteTypeTitle(int favoriteType, int parentScreen) {
        return resolveFavoriteSource(favoriteType, parentScreen);
    }

    /** The same as {@link #setType(int)}: the favourite's flow type (1 home, 2 work, 3 other). */
    public void setFavoriteType(int favoriteType) {
        setType(favoriteType);
    }

    /** The same as {@link #setType(int)}, under the name the address edit page calls. */
    public void setFavoriteFlow(int favoriteFlow) {
        setType(favoriteFlow);
    }

    /** The same as {@link #setExternalId(int)}: the favourite's id on the server. */
    public void setFavoriteId(int favoriteId) {
        setExternalId(favoriteId);
    }

    /** The type of the given name ("home", "work", else other): the inverse of {@link #getTypeName()}. */
    public void setTypeName(String typeName) {
        if ("home".equalsIgnoreCase(typeName)) {
            setType(1);
        } else if ("work".equalsIgnoreCase(typeName)) {
            setType(2);
        } else {
            setType(3);
        }
    }

    /** The same as {@link #resolveFavoriteSource(int, int)}, under the name the search screen calls. */
    public static String buildSource(int favoriteType, int parentScreen) {
        return resolveFavoriteSource(favoriteType, parentScreen);
    }

    @Override
    public FavoriteGeocode clone() {
        // The cast holds because Object.clone returns an object of the same runtime class.
        return (FavoriteGeocode) super.clone();
    }

    /**
     * Returns null when geocode is null.
     */
    public final GeocodeAddress wrapGeocode(Geocode geocode){
        GeocodeAddress wrapper = null;
        if (geocode != null) {
            wrapper = GeocodeAddress.Companion.fromGeocode(geocode);
        }
        return wrapper;
    }

    public PlaceRequest toPlaceRequest() {
        PlaceRequest request = new PlaceRequest();
        request.setName(this.mName);
        request.setType(getTypeName());
        // The wrapper is built from this object, so it is not null here. Its source is cleared
        // before it goes on the request.
        GeocodeAddress wrapper = wrapGeocode(this);
        wrapper.setSource(null);
        request.setAddress(wrapper);
        return request;
    }

    public int getExternalId() {
        return mExternalId;
    }
}
