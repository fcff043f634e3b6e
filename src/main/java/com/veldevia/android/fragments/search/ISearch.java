/*
 * Receives a chosen geocode together with a label saying how it was picked.
 */
package com.veldevia.android.fragments.search;

import com.veldevia.android.model.Geocode;

public interface ISearch {

    void onSelectAddress(Geocode geocode, String addressType);

}
