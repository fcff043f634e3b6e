/*
 * Callbacks a host implements to receive a chosen fixed price with its pickup and destination, and
 * to open pickup address search or editing.
 */
package com.veldevia.android.fragments.order;

import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;

public interface IFixedPrice {
    void onFixedPriceSelected(Geocode pickup, Geocode dest, FixPriceEntity priceEntity);

    void openSearchForPickupAddress(Geocode dest, FullAddressHolder pickup);

    void openEditAddressForPickupAddress(Geocode dest, FullAddressHolder pickup);
}
