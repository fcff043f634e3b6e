package unnamed;

import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.model.pickuparea.SuggestedPickupAreaResponse;
import com.google.android.gms.maps.model.LatLng;

/**
 * The host of the old map division picker (fragments/pickup/MapDivisionPickerFragment): gives the
 * pickup area id it sends with a lookup and takes the pickup areas the lookup brings.
 */
public interface PickupAreaListener {

    boolean isPickupAreaEmpty();

    String getPickupAreaId();

    void onMandatoryPickupAreas(MandatoryPickupAreaList list);

    void onSuggestedPickupArea(SuggestedPickupAreaResponse response, LatLng oldCoordinate, Geocode oldGeocode, boolean preventRetry);
}
