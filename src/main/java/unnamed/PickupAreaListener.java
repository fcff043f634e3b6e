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

    /**
     * Every division at the pickup is closed (the legacy division picker tells its host a second
     * after such an answer). No compiled host implements it yet, so it does nothing by default.
     */
    default void onAllDivisionsClosed() {
    }
}
