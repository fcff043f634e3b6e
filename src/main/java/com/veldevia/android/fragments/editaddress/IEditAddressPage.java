package com.veldevia.android.fragments.editaddress;

import com.veldevia.android.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shared contract that lets the parent drive the toolbar title, action button and map events.
 * Pages that ignore the map leave those methods empty.
 */
public interface IEditAddressPage {

    public String getToolbarTitle();

    public void updateAddress(Geocode address);

    public void onActionButtonClicked();

    public void onMapClicked();

    public void onMapDragStart();

    public void onMapDragEnd(LatLng center);

    public void onMapDragStartCancel();

    /**
     * Enables or disables the page's own done action. The pages have none by default; the host
     * (fragments/search/EditAddressFragment) drives the toolbar's action itself.
     */
    default void setDoneEnabled(Boolean enabled) {
    }

    /**
     * Redraws the page from the address it holds, called each time the host shows it. Pages that
     * draw from updateAddress only have nothing to do.
     */
    default void refresh() {
    }
}
